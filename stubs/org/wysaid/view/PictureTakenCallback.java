// Stand-in for the CGE (org.wysaid) camera view's picture callback (not served by a registry here): decodes the JPEG and hands it on.
package org.wysaid.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Turns the taken JPEG into a bitmap for the callback: mirrored for the front camera when asked,
 * filtered when a config is given. The preview is restarted afterwards either way.
 */
public class PictureTakenCallback implements Camera.PictureCallback {
    public final CameraGLSurfaceView view;
    public final boolean mirrorFront;
    public final String config;
    public final float intensity;
    public final CameraGLSurfaceView.TakePictureCallback callback;

    public PictureTakenCallback(CameraGLSurfaceView view, boolean mirrorFront, String config, float intensity,
                                CameraGLSurfaceView.TakePictureCallback callback) {
        this.view = view;
        this.mirrorFront = mirrorFront;
        this.config = config;
        this.intensity = intensity;
        this.callback = callback;
    }

    /**
     * Missing data or a failed decode gives the callback null.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            if (!view.mIsCameraBackForward && mirrorFront) {
                Matrix mirror = new Matrix();
                mirror.postScale(-1f, 1f);
                Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, true);
                if (mirrored != bitmap) {
                    bitmap.recycle();
                }
                bitmap = mirrored;
            }
            if (config != null && !config.isEmpty()) {
                bitmap = CGENativeLibrary.filterImage_MultipleEffects(bitmap, config, intensity);
            }
        }
        callback.takePictureOK(bitmap);
        try {
            camera.startPreview();
        } catch (Exception ignored) {
            // the camera may have been released meanwhile
        }
    }
}
