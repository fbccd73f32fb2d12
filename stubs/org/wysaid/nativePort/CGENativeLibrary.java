// Stand-in for the CGE (org.wysaid) GPU image-filter engine (not served by a registry here): records what it is given and applies no effect.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Static entry points of the filter engine. Filtering hands back the image it was given.
 */
public class CGENativeLibrary {

    /**
     * Loads the images a filter config names (textures, overlays) and is told when one is done.
     */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    /**
     * The callback and argument from the last setLoadImageCallback call; null until then.
     */
    public static LoadImageCallback loadImageCallback;
    public static Object loadImageCallbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        loadImageCallbackArg = arg;
    }

    /**
     * Applies no effect: returns bmp itself, whatever the config and intensity.
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        return bmp;
    }
}
