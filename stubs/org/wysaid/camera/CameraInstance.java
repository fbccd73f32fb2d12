// Stand-in for the CGE (org.wysaid) camera helper's camera instance (not served by a registry here): drives android.hardware.Camera.
package org.wysaid.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The one camera of the app. Callers read and set its fields while holding its lock, so the
 * camera work here is synchronized too.
 */
public class CameraInstance {
    private static CameraInstance instance;

    /**
     * The open camera, or null when none is open.
     */
    public Camera mCameraDevice;
    /**
     * The parameters last read from or set on the camera.
     */
    public Camera.Parameters mParams;
    /**
     * Picture width and height.
     */
    public int mPictureWidth = 2592;
    public int mPictureHeight = 1944;
    /**
     * Preferred preview width and height.
     */
    public int mPreferPreviewWidth = 480;
    public int mPreferPreviewHeight = 640;
    /**
     * Orders sizes largest first: by width, then by height, both descending.
     */
    public Comparator<Camera.Size> comparatorBigger = (left, right) -> left.width != right.width
            ? Integer.compare(right.width, left.width)
            : Integer.compare(right.height, left.height);

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    /**
     * The camera's current parameters, or null when no camera is open.
     */
    public synchronized Camera.Parameters getParams() {
        return mCameraDevice == null ? null : mCameraDevice.getParameters();
    }

    /**
     * Sets the parameters on the open camera and keeps them in mParams.
     */
    public synchronized void setParams(Camera.Parameters p) {
        mParams = p;
        if (mCameraDevice != null) {
            mCameraDevice.setParameters(p);
        }
    }

    /**
     * Stops the preview and releases the camera; does nothing when none is open.
     */
    public synchronized void stopCamera() {
        if (mCameraDevice != null) {
            mCameraDevice.stopPreview();
            mCameraDevice.release();
            mCameraDevice = null;
        }
    }

    /**
     * Opens the first camera facing the given way (a Camera.CameraInfo.CAMERA_FACING_* value), or
     * the default camera when no camera reports that facing, releasing any camera open before.
     * The preferred preview size and the picture size are applied only where the camera lists
     * them, then the preview starts. Returns whether a camera is open; false when opening throws (for
     * example without the camera permission).
     */
    public synchronized boolean open(int facing) {
        stopCamera();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && mCameraDevice == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == facing) {
                    mCameraDevice = Camera.open(id);
                }
            }
            if (mCameraDevice == null) {
                mCameraDevice = Camera.open();
            }
        } catch (RuntimeException ex) {
            mCameraDevice = null;
        }
        if (mCameraDevice == null) {
            return false;
        }
        mParams = mCameraDevice.getParameters();
        if (lists(mParams.getSupportedPreviewSizes(), mPreferPreviewWidth, mPreferPreviewHeight)) {
            mParams.setPreviewSize(mPreferPreviewWidth, mPreferPreviewHeight);
        }
        if (lists(mParams.getSupportedPictureSizes(), mPictureWidth, mPictureHeight)) {
            mParams.setPictureSize(mPictureWidth, mPictureHeight);
        }
        mCameraDevice.setParameters(mParams);
        mCameraDevice.startPreview();
        return true;
    }

    /**
     * Focuses at (x, y), given as 0..1 fractions of the view: one focus area (and metering area
     * when the camera supports any) of weight 1000, 100 units wide, centred at the point mapped to
     * the camera's -1000..1000 space and kept inside it; "auto" focus mode when listed. Does
     * nothing when no camera is open.
     */
    public synchronized void focusAtPoint(float x, float y, Camera.AutoFocusCallback cb) {
        if (mCameraDevice == null) {
            return;
        }
        int left = clamp((int) (x * 2000f - 1000f) - FOCUS_HALF_SIZE);
        int top = clamp((int) (y * 2000f - 1000f) - FOCUS_HALF_SIZE);
        List<Camera.Area> areas = Collections.singletonList(
                new Camera.Area(new Rect(left, top, left + 2 * FOCUS_HALF_SIZE, top + 2 * FOCUS_HALF_SIZE), 1000));
        mParams = mCameraDevice.getParameters();
        mParams.setFocusAreas(areas);
        if (mParams.getMaxNumMeteringAreas() > 0) {
            mParams.setMeteringAreas(areas);
        }
        List<String> focusModes = mParams.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        mCameraDevice.setParameters(mParams);
        mCameraDevice.autoFocus(cb);
    }

    private static final int FOCUS_HALF_SIZE = 50;

    /**
     * Keeps a focus square's left or top edge so the whole square stays in -1000..1000.
     */
    private static int clamp(int start) {
        return Math.max(-1000, Math.min(1000 - 2 * FOCUS_HALF_SIZE, start));
    }

    private static boolean lists(List<Camera.Size> sizes, int width, int height) {
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width == width && size.height == height) {
                    return true;
                }
            }
        }
        return false;
    }
}
