// Stand-in for the CGE (org.wysaid) camera preview view base, under the minifier's name (not served by a registry here): starts no GL thread and runs queued events at once.
package e.a.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Camera preview view. No renderer is set, so there is no GL thread: queued events run at once on
 * the calling thread. Resuming opens the camera facing the way d says.
 */
public class c_2 extends GLSurfaceView {

    /**
     * Receives the taken picture, or null when taking it failed.
     */
    public interface c_3 {
        void a(Bitmap bitmap);
    }

    /**
     * True for the back camera, false for the front one.
     */
    public boolean d = true;
    /**
     * Maximum preview width and height.
     */
    public int f = 1280;
    public int e_4 = 1280;
    /**
     * Preview width and height, set by the caller.
     */
    public int j;
    public int i;
    /**
     * Whether the preview fills the whole view; stored only, as nothing is drawn.
     */
    public boolean fitFullView;

    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    /**
     * Focuses at (x, y), given as 0..1 fractions of the view.
     */
    public void b(float x, float y, Camera.AutoFocusCallback cb) {
        e.a.a.a_2.a().focusAtPoint(x, y, cb);
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    @Override
    public void onResume() {
        e.a.a.a_2.a().open(d ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Override
    public void onPause() {
        // No GL thread to pause.
    }
}
