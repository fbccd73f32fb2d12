// Stand-in for a queued event of the CGE (org.wysaid) image view (not served by a registry here): hands back the result bitmap.
package org.wysaid.view;

/**
 * Gives the callback the handler's result bitmap, or null when the view has no handler.
 */
public class ResultBitmapEvent implements Runnable {
    public final ImageGLSurfaceView view;
    public final ImageGLSurfaceView.QueryResultBitmapCallback callback;

    public ResultBitmapEvent(ImageGLSurfaceView view, ImageGLSurfaceView.QueryResultBitmapCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.get(view.mImageHandler == null ? null : view.mImageHandler.getResultBitmap());
    }
}
