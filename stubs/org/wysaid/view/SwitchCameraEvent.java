// Stand-in for a queued event of the CGE (org.wysaid) camera view (not served by a registry here): switches the camera.
package org.wysaid.view;

/**
 * Reopens the camera facing the way the view's mIsCameraBackForward now says; the swap button
 * flips it first.
 */
public class SwitchCameraEvent implements Runnable {
    public final CameraGLSurfaceView view;

    public SwitchCameraEvent(CameraGLSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.openCamera();
    }
}
