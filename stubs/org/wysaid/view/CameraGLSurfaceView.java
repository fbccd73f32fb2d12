// Stand-in for the CGE (org.wysaid) camera preview view base (not served by a registry here): starts no GL thread and runs queued events at once.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;

/**
 * Camera preview view. No renderer is set, so there is no GL thread: queued events run at once on
 * the calling thread. Resuming opens the camera facing the way mIsCameraBackForward says.
 */
public class CameraGLSurfaceView extends GLSurfaceView {

    /**
     * Receives the taken picture, or null when taking it failed.
     */
    public interface TakePictureCallback {
        void takePictureOK(Bitmap bitmap);
    }

    /**
     * True for the back camera, false for the front one.
     */
    public boolean mIsCameraBackForward = true;
    /**
     * Maximum preview width and height.
     */
    public int maxPreviewWidth = 1280;
    public int maxPreviewHeight = 1280;
    /**
     * Recording (preview) width and height, set by the caller.
     */
    public int mRecordWidth;
    public int mRecordHeight;
    /**
     * Whether the preview fills the whole view; stored only, as nothing is drawn.
     */
    public boolean fitFullView;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    /**
     * Focuses at (x, y), given as 0..1 fractions of the view.
     */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback cb) {
        CameraInstance.getInstance().focusAtPoint(x, y, cb);
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    /**
     * Opens the camera facing the way mIsCameraBackForward says, closing any camera open before.
     */
    public void openCamera() {
        CameraInstance.getInstance().open(mIsCameraBackForward ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Override
    public void onResume() {
        openCamera();
    }

    @Override
    public void onPause() {
        // No GL thread to pause.
    }
}
