/*
 * Replaces Robolectric's camera shadow so that takePicture hands the JPEG callback a real encoded
 * image. Tests that take a photo can then decode actual bytes. The shutter and raw callbacks are
 * never called.
 */
package com.belvolio.cameraAI.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Robolectric's camera hands takePicture an empty picture; this one hands the JPEG callback a
 * real WIDTH x HEIGHT JPEG.
 */
@Implements(Camera.class)
public class JpegCameraShadow extends ShadowCamera {
    public static final int WIDTH = 40;
    public static final int HEIGHT = 80;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank WIDTH x HEIGHT ARGB bitmap at quality 90 into the in-memory stream.
        Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Passes the real Camera, injected through @RealObject, so the callback receives the same
        // camera that takePicture was called on.
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
