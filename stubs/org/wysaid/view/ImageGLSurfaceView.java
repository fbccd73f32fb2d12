// Stand-in for the CGE (org.wysaid) image filter view (not served by a registry here): starts no GL thread, runs queued events at once, applies no effect.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.nativePort.CGEImageHandler;

/**
 * Shows one image through its handler. No renderer is set, so queued events run at once on the
 * calling thread, and the "surface" exists from onResume on: that is when the handler is made and
 * the surface-created callback runs.
 */
public class ImageGLSurfaceView extends GLSurfaceView {

    public enum DisplayMode {
        DISPLAY_SCALE_TO_FILL, DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT
    }

    /**
     * Receives the result bitmap.
     */
    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    /**
     * The image handler, or null before onResume and after release.
     */
    public CGEImageHandler mImageHandler;
    /**
     * The display mode; stored only, as nothing is drawn.
     */
    public DisplayMode displayMode = DisplayMode.DISPLAY_SCALE_TO_FILL;
    private OnSurfaceCreatedCallback surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
    }

    /**
     * Hands the image to the handler; dropped when there is none.
     */
    public void setImageBitmap(Bitmap bmp) {
        if (mImageHandler != null) {
            mImageHandler.setImage(bmp);
        }
    }

    /**
     * Hands the config to the handler; dropped when there is none.
     */
    public void setFilterWithConfig(String config) {
        if (mImageHandler != null) {
            mImageHandler.setFilterWithConfig(config);
        }
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    @Override
    public void onResume() {
        if (mImageHandler == null) {
            mImageHandler = new CGEImageHandler();
        }
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    @Override
    public void onPause() {
        // No GL thread to pause.
    }
}
