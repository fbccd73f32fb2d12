// Stand-in for the CGE (org.wysaid) camera helper's camera instance, under the minifier's name (not served by a registry here): drives android.hardware.Camera.
package e.a.a;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The one camera of the app. Callers read and set its fields while holding its lock, so the
 * camera work here is synchronized too.
 */
public class a_2 {
    private static a_2 instance;

    /**
     * The open camera, or null when none is open.
     */
    public Camera c;
    /**
     * The parameters last read from or set on the camera.
     */
    public Camera.Parameters g;
    /**
     * Picture width and height.
     */
    public int i = 2592;
    public int h = 1944;
    /**
     * Preview width and height.
     */
    public int j = 480;
    public int k = 640;
    /**
     * Orders sizes largest first: by width, then by height, both descending.
     */
    public Comparator<Camera.Size> a = (left, right) -> left.width != right.width
            ? Integer.compare(right.width, left.width)
            : Integer.compare(right.height, left.height);

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * The camera's current parameters, or null when no camera is open.
     */
    public synchronized Camera.Parameters b() {
        return c == null ? null : c.getParameters();
    }

    /**
     * Sets the parameters on the open camera and keeps them in g.
     */
    public synchronized void d(Camera.Parameters p) {
        g = p;
        if (c != null) {
            c.setParameters(p);
        }
    }

    /**
     * Stops the preview and releases the camera; does nothing when none is open.
     */
    public synchronized void e() {
        if (c != null) {
            c.stopPreview();
            c.release();
            c = null;
        }
    }

    /**
     * Opens the first camera facing the given way (a Camera.CameraInfo.CAMERA_FACING_* value), or
     * the default camera when no camera reports that facing, releasing any camera open before.
     * The preview size j x k and picture size i x h are applied only where the camera lists them,
     * then the preview starts. Returns whether a camera is open; false when opening throws (for
     * example without the camera permission).
     */
    public synchronized boolean open(int facing) {
        e();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && c == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == facing) {
                    c = Camera.open(id);
                }
            }
            if (c == null) {
                c = Camera.open();
            }
        } catch (RuntimeException ex) {
            c = null;
        }
        if (c == null) {
            return false;
        }
        g = c.getParameters();
        if (lists(g.getSupportedPreviewSizes(), j, k)) {
            g.setPreviewSize(j, k);
        }
        if (lists(g.getSupportedPictureSizes(), i, h)) {
            g.setPictureSize(i, h);
        }
        c.setParameters(g);
        c.startPreview();
        return true;
    }

    /**
     * Focuses at (x, y), given as 0..1 fractions of the view: one focus area (and metering area
     * when the camera supports any) of weight 1000, 100 units wide, centred at the point mapped to
     * the camera's -1000..1000 space and kept inside it; "auto" focus mode when listed. Does
     * nothing when no camera is open.
     */
    public synchronized void focusAtPoint(float x, float y, Camera.AutoFocusCallback cb) {
        if (c == null) {
            return;
        }
        int left = clamp((int) (x * 2000f - 1000f) - FOCUS_HALF_SIZE);
        int top = clamp((int) (y * 2000f - 1000f) - FOCUS_HALF_SIZE);
        List<Camera.Area> areas = Collections.singletonList(
                new Camera.Area(new Rect(left, top, left + 2 * FOCUS_HALF_SIZE, top + 2 * FOCUS_HALF_SIZE), 1000));
        g = c.getParameters();
        g.setFocusAreas(areas);
        if (g.getMaxNumMeteringAreas() > 0) {
            g.setMeteringAreas(areas);
        }
        List<String> focusModes = g.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            g.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        c.setParameters(g);
        c.autoFocus(cb);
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
