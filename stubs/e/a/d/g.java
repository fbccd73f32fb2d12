// Stand-in for a queued event of the CGE (org.wysaid) image view, under the minifier's name (not served by a registry here): releases the image handler.
package e.a.d;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * Releases the view's image handler and clears it.
 */
public class g implements Runnable {
    public final ImageGLSurfaceView view;

    public g(ImageGLSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.d != null) {
            view.d.release();
            view.d = null;
        }
    }
}
