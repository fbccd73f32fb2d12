package app.camera.activity;

import android.graphics.Bitmap;

import com.belvolio.cameraAI.activity.CameraMainActivity;

import e.a.d.c_2;

/**
 * Adapts the capture callback to the listener: every bitmap passed to a goes straight to
 * onPictureTaken, unchanged.
 */
public final class CameraBitmapCallback implements c_2.c_3 {
    public final CameraMainActivity.CaptureListener listener;

    public CameraBitmapCallback(CameraMainActivity.CaptureListener listener) {
        this.listener = listener;
    }

    @Override
    public final void a(final Bitmap bitmap) {
        this.listener.onPictureTaken(bitmap);
    }
}
