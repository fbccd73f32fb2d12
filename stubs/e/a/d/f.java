// Stand-in for a queued event of the CGE (org.wysaid) image view, under the minifier's name (not served by a registry here): hands back the result bitmap.
package e.a.d;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * Gives the callback the handler's result bitmap, or null when the view has no handler.
 */
public class f implements Runnable {
    public final ImageGLSurfaceView view;
    public final ImageGLSurfaceView.g callback;

    public f(ImageGLSurfaceView view, ImageGLSurfaceView.g callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(view.d == null ? null : view.d.getResultBitmap());
    }
}
