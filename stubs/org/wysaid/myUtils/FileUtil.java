// Stand-in for the CGE (org.wysaid) library's image-save folder settings (not served by a registry here): read by app.camera.util.ImageSaver.
package org.wysaid.myUtils;

import android.os.Environment;

import java.io.File;

/**
 * Where saved images go: folder mDefaultFolder inside externalStorageDirectory, or
 * packageFilesDirectory when that folder cannot be made. All values are taken when the class is
 * first loaded.
 */
public class FileUtil {
    /**
     * The parent folder.
     */
    public static File externalStorageDirectory = Environment.getExternalStorageDirectory();
    /**
     * The save folder's name inside the parent.
     */
    public static String mDefaultFolder = "libCGE";
    /**
     * The fallback folder: the parent's own path.
     */
    public static String packageFilesDirectory = externalStorageDirectory.getAbsolutePath();
    /**
     * The resolved save folder; null until the first save resolves it.
     */
    public static String storagePath;
}
