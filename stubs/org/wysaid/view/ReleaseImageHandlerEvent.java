// Stand-in for a queued event of the CGE (org.wysaid) image view (not served by a registry here): releases the image handler.
package org.wysaid.view;

/**
 * Releases the view's image handler and clears it.
 */
public class ReleaseImageHandlerEvent implements Runnable {
    public final ImageGLSurfaceView view;

    public ReleaseImageHandlerEvent(ImageGLSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.mImageHandler != null) {
            view.mImageHandler.release();
            view.mImageHandler = null;
        }
    }
}
