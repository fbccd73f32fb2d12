// Stand-in for a queued event of the CGE (org.wysaid) camera view (not served by a registry here): releases the recorder.
package org.wysaid.view;

import org.wysaid.nativePort.CGEFrameRecorder;

/**
 * Releases the view's recorder and clears it, then runs onReleased when one is given.
 */
public class ReleaseRecorderEvent implements Runnable {
    public final CameraRecordGLSurfaceView view;
    public final Runnable onReleased;

    public ReleaseRecorderEvent(CameraRecordGLSurfaceView view, Runnable onReleased) {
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
