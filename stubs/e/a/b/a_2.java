// Stand-in for the CGE (org.wysaid) library's image-save folder settings, under the minifier's name (not served by a registry here): read by app.camera.util.ImageSaver.
package e.a.b;

import android.os.Environment;

import java.io.File;

/**
 * Where saved images go: folder b inside a, or c when that folder cannot be made. All values are
 * taken when the class is first loaded.
 */
public class a_2 {
    /**
     * The parent folder.
     */
    public static File a = Environment.getExternalStorageDirectory();
    /**
     * The save folder's name inside a.
     */
    public static String b = "libCGE";
    /**
     * The fallback folder: the parent's own path.
     */
    public static String c = a.getAbsolutePath();
    /**
     * The resolved save folder; null until the first save resolves it.
     */
    public static String d;

    public a_2() {
    }
}
