// Stand-in for the CGE (org.wysaid) GPU image-filter engine's image handler (not served by a registry here): records the image and filter config, applies no effect.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * The edit view's filter pipeline for one image. The result is the image it was given.
 */
public class CGEImageHandler {
    private Bitmap image;
    private String filterConfig;

    public void setImage(Bitmap bmp) {
        image = bmp;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    /**
     * The last config set, or null before the first one and after release.
     */
    public String getFilterConfig() {
        return filterConfig;
    }

    /**
     * The same Bitmap object passed to setImage (no effect applied), or null if none or released.
     */
    public Bitmap getResultBitmap() {
        return image;
    }

    /**
     * Drops the image and config. The image is not recycled: the caller may still be using it.
     */
    public void release() {
        image = null;
        filterConfig = null;
    }
}
