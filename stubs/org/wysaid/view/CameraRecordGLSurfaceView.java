// Stand-in for the CGE (org.wysaid) camera view with a filter recorder (not served by a registry here): records the filter config, renders nothing.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

import org.wysaid.nativePort.CGEFrameRecorder;

/**
 * Camera view whose recorder takes the filter config. The recorder stands for the GL surface's
 * one, so it exists from onResume until it is released.
 */
public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {
    /**
     * The recorder, or null before onResume and after release.
     */
    public CGEFrameRecorder recorder;

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CGEFrameRecorder getRecorder() {
        return recorder;
    }

    /**
     * Hands the config to the recorder; dropped when there is none.
     */
    public void setFilterWithConfig(String config) {
        if (recorder != null) {
            recorder.setFilterWidthConfig(config);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recorder == null) {
            recorder = new CGEFrameRecorder();
        }
    }
}
