/*
 * Writes a Bitmap as a quality-100 JPEG and returns the path of the written file, or null when
 * writing fails. saveBitmapToCache names the file after the current epoch milliseconds in the
 * external cache directory. saveBitmap uses storagePath, state inherited from FileUtil, which it
 * fills in on first use and reuses for every later save.
 */
package app.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.wysaid.myUtils.FileUtil;

public class ImageSaver extends FileUtil {
    public static String saveBitmapToCache(Context context, Bitmap source) {
        String ret = null;
        try {
            // Two calls within the same millisecond get the same name, so the second overwrites
            // the first. Any exception, including a failed write, leaves ret null.
            File f = new File(context.getExternalCacheDir(), (new Date().getTime()) + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(f)) {
                source.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            ret = f.getPath();
        } catch (Exception ignored) {
        }
        return ret;
    }

    public static String saveBitmap(Bitmap source) {
        // The directory is worked out only once: after storagePath is set, it is neither rechecked
        // nor recreated.
        if (storagePath == null) {
            storagePath = externalStorageDirectory.getAbsolutePath() + "/" + mDefaultFolder;
            File destDir = new File(storagePath);

            if (!destDir.exists()) {
                if (!destDir.mkdirs()) {
                    // if the folder cannot be created, use the fallback folder
                    storagePath = packageFilesDirectory;
                }
            }
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        Date date = new Date();
        // Names have one-second resolution, so two saves in the same second write to the same
        // file. Locale.ENGLISH keeps the digits ASCII whatever the device language.
        String path = storagePath + "/" + dateFormat.format(date) + ".jpg";

        Log.i("libCGE_java", "saving Bitmap : " + path);

        try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(path))) {
            source.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            Log.i("libCGE_java", "Bitmap " + path + " saved!");
        } catch (IOException e) {
            path = null;
            Log.e("libCGE_java", "Err when saving bitmap...");
            e.printStackTrace();
        }

        return path;
    }
}
