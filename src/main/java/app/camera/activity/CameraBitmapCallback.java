package app.camera.activity;

import android.graphics.Bitmap;

import com.belvolio.cameraAI.activity.CameraMainActivity;

import org.wysaid.view.CameraGLSurfaceView;

/**
 * Adapts the capture callback to the listener: every bitmap passed to takePictureOK goes straight to
 * onPictureTaken, unchanged.
 */
public final class CameraBitmapCallback implements CameraGLSurfaceView.TakePictureCallback {
    public final CameraMainActivity.CaptureListener listener;

    public CameraBitmapCallback(CameraMainActivity.CaptureListener listener) {
        this.listener = listener;
    }

    @Override
    public final void takePictureOK(final Bitmap bitmap) {
        this.listener.onPictureTaken(bitmap);
    }
}
