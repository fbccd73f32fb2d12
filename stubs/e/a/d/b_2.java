// Stand-in for a queued event of the CGE (org.wysaid) camera view, under the minifier's name (not served by a registry here): releases the recorder.
package e.a.d;

import org.wysaid.nativePort.CGEFrameRecorder;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Releases the view's recorder and clears it, then runs onReleased when one is given.
 */
public class b_2 implements Runnable {
    public final CameraRecordGLSurfaceView view;
    public final Runnable onReleased;

    public b_2(CameraRecordGLSurfaceView view, Runnable onReleased) {
        this.view = view;
        this.onReleased = onReleased;
    }

    @Override
    public void run() {
        CGEFrameRecorder recorder = view.getRecorder();
        if (recorder != null) {
            recorder.release();
            view.recorder = null;
        }
        if (onReleased != null) {
            onReleased.run();
        }
    }
}
