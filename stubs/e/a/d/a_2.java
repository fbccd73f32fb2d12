// Stand-in for a queued event of the CGE (org.wysaid) camera view, under the minifier's name (not served by a registry here): switches the camera.
package e.a.d;

import android.hardware.Camera;

/**
 * Reopens the camera facing the way the view's d now says; the swap button flips d first.
 */
public class a_2 implements Runnable {
    public final c_2 view;

    public a_2(c_2 view) {
        this.view = view;
    }

    @Override
    public void run() {
        e.a.a.a_2 camera = e.a.a.a_2.a();
        camera.e();
        camera.open(view.d ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }
}
