/*
 * Static helpers for a camera screen: permission checks that also start the system request when a
 * permission is missing, tests for a live activity and an existing file, a NumberPicker child
 * lookup, a bitmap resize, and builders for five lists of FilterItem entries. The permission
 * checks return the current grant state at once and leave the outcome of any request to the
 * caller's onRequestPermissionsResult. Each list builder creates a new ArrayList of new FilterItem
 * objects on every call. Each list starts with an "ORI" entry whose config string is empty,
 * followed by entries whose config strings end in a literal {0} token that nothing here fills.
 */
package app.camera.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.camera.util.model.FilterItem;
import app.camera.util.helper.permission.CameraPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state and every method is static, so calls need no instance and may run in any order.
 */
public class CameraUtils {

    /**
     * Returns true only for a non-null activity that is neither finishing nor destroyed; a false
     * result covers all three cases alike.
     */
    public static boolean isActivityAlive(Activity activity) {
        // a missing activity is not usable
        if (activity == null) {
            return false;
        }
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Returns whether CAMERA is granted right now. When it is not, it also starts the system
     * request for CameraPermissions.CAMERA_PERMISSIONS with request code 1 and still returns
     * false, because the answer arrives later through the activity's onRequestPermissionsResult
     * with that code. A caller that gets false must wait for that callback; calling again before
     * the answer starts another request.
     */
    public static boolean checkCameraPermission(Activity activity) {
        // The check runs against the application context; the activity itself is needed only to
        // issue the request and receive its result.
        int permissionCheck = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA);
        boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(activity,
                    CameraPermissions.CAMERA_PERMISSIONS,
                    1);
        }
        return hasPermission;
    }

    /**
     * Fragment overload of the same check. The request goes through Fragment.requestPermissions,
     * so the result lands in this fragment's onRequestPermissionsResult with request code 1 rather
     * than in the host activity's. The fragment must be attached, since getContext returns null
     * otherwise.
     */
    public static boolean checkCameraPermission(Fragment activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity.getContext(), Manifest.permission.CAMERA);
        boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            activity.requestPermissions(
                    CameraPermissions.CAMERA_PERMISSIONS,
                    1);
        }
        return hasPermission;
    }


    /**
     * Checks only WRITE_EXTERNAL_STORAGE but requests the whole
     * CameraPermissions.STORAGE_PERMISSIONS array with request code 3. That code differs from the
     * camera code 1, so one onRequestPermissionsResult can tell the two requests apart. Like the
     * camera checks, it returns the state before the request.
     */
    public static boolean checkStoragePermission(Fragment activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            activity.requestPermissions(
                    CameraPermissions.STORAGE_PERMISSIONS,
                    3);
        }
        return hasPermission;
    }


    /**
     * Returns true only for a path that names something present on disk; File.exists is also true
     * for a directory, so a folder path passes.
     */
    public static boolean fileExists(String strPath) {
        // Null, empty and blank paths fail early; for example "  " trims to length 0 and returns
        // false without touching the file system.
        if (strPath == null || strPath.trim().length() <= 0) {
            return false;
        }
        // Any exception from building or probing the File, such as a SecurityException from
        // exists, is reported as a missing file rather than thrown.
        try {
            File file = new File(strPath);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Scans only the direct children of the picker, in index order, and returns the first EditText
     * found. Nested views are not searched, and a picker with no EditText child yields null, which
     * callers must check.
     */
    public static EditText findEditText(NumberPicker np) {
        for (int count = 0; count < np.getChildCount(); count++) {
            if (np.getChildAt(count) instanceof EditText) {
                return  ((EditText) np.getChildAt(count));
            }
        }
        return null;
    }

    /**
     * Stretches original to exactly w by h pixels on a new ARGB_8888 bitmap, scaling each axis on
     * its own, so the aspect ratio is not kept. For example, a 400x200 source scaled to 100x100
     * gives ratioX 0.25 and ratioY 0.5. The source bitmap is left untouched and still belongs to
     * the caller; w and h must be positive for createBitmap.
     */
    public static Bitmap scaleBitmap(Bitmap original, int w, int h) {
        Bitmap scaledBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The float cast keeps the ratio fractional; integer division would turn 100/400 into 0.
        float ratioX = w / (float) original.getWidth();
        float ratioY = h / (float) original.getHeight();
        Matrix scaleMatrix = new Matrix();
        // The pivot sits at the origin, so drawing at 0,0 fills the target from its top-left
        // corner.
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);
        Canvas canvas = new Canvas(scaledBmp);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, so scaled output is smoothed instead of
        // sampled pixel by pixel.
        canvas.drawBitmap(original, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBmp;
    }

    /**
     * Builds 50 entries in a fixed order: ORI, Lomo 01-05, Retro 01-10, Cube 01-10, Euro 01-06,
     * Vignette 1-10 and B&W 1-8, each with 0 as the first argument and 100 as the last. The
     * constructor form with true is used for ORI and for the last entry of each hand-written group
     * (Lomo 05, Retro 10, Cube 10, Euro 06); the two looped groups use only the shorter form.
     * Adding or moving an entry shifts the position of every later one.
     */
    public static List<FilterItem> getFilterPresets() {
        List<FilterItem> filterItems = new ArrayList<>();
        // ORI carries an empty config string, unlike every later entry. Color.parseColor throws
        // IllegalArgumentException on a malformed literal, so a typo in any colour string fails
        // the whole list at call time.
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/ic_original.png",
                "",
                "ORI",
                Color.parseColor("#ff2357"),
                true, 100));
        // Lomo and Euro entries name .webp files after lut, while Retro and Cube entries name .jpg
        // files. The thumbnail path and the config path are separate strings, so renaming an asset
        // means updating both.
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/lomo_01.jpg",
                "@adjust lut filter/lomo1.webp {0}",
                "Lomo 01",
                Color.parseColor("#3498DB"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/lomo_02.jpg",
                "@adjust lut filter/lomo2.webp {0}",
                "Lomo 02",
                Color.parseColor("#3498DB"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/lomo_03.jpg",
                "@adjust lut filter/lomo3.webp {0}",
                "Lomo 03",
                Color.parseColor("#3498DB"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/lomo_04.jpg",
                "@adjust lut filter/lomo4.webp {0}",
                "Lomo 04",
                Color.parseColor("#3498DB"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/lomo_05.jpg",
                "@adjust lut filter/lomo5.webp {0}",
                "Lomo 05",
                Color.parseColor("#3498DB"),
                true,100));

        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_01.jpg",
                "@adjust lut filter/retro1.jpg {0}",
                "Retro 01",
                Color.parseColor("#1ABC9C"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_02.jpg",
                "@adjust lut filter/retro2.jpg {0}",
                "Retro 02",
                Color.parseColor("#1ABC9C"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_03.jpg",
                "@adjust lut filter/retro3.jpg {0}",
                "Retro 03",
                Color.parseColor("#1ABC9C"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_04.jpg",
                "@adjust lut filter/retro4.jpg {0}",
                "Retro 04",
                Color.parseColor("#1ABC9C"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_05.jpg",
                "@adjust lut filter/retro5.jpg {0}",
                "Retro 05",
                Color.parseColor("#1ABC9C"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_06.jpg",
                "@adjust lut filter/retro6.jpg {0}",
                "Retro 06",
                Color.parseColor("#1ABC9C"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_07.jpg",
                "@adjust lut filter/retro7.jpg {0}",
                "Retro 07",
                Color.parseColor("#1ABC9C"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_08.jpg",
                "@adjust lut filter/retro8.jpg {0}",
                "Retro 08",
                Color.parseColor("#1ABC9C"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_09.jpg",
                "@adjust lut filter/retro9.jpg {0}",
                "Retro 09",
                Color.parseColor("#1ABC9C"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/retro_10.jpg",
                "@adjust lut filter/retro10.jpg {0}",
                "Retro 10",
                Color.parseColor("#1ABC9C"),
                true, 100));


        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_01.jpg",
                "@adjust lut filter/cube1.jpg {0}",
                "Cube 01",
                Color.parseColor("#fb28f4"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_02.jpg",
                "@adjust lut filter/cube2.jpg {0}",
                "Cube 02",
                Color.parseColor("#fb28f4"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_03.jpg",
                "@adjust lut filter/cube3.jpg {0}",
                "Cube 03",
                Color.parseColor("#fb28f4"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_04.jpg",
                "@adjust lut filter/cube4.jpg {0}",
                "Cube 04",
                Color.parseColor("#fb28f4"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_05.jpg",
                "@adjust lut filter/cube5.jpg {0}",
                "Cube 05",
                Color.parseColor("#fb28f4"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_06.jpg",
                "@adjust lut filter/cube6.jpg {0}",
                "Cube 06",
                Color.parseColor("#fb28f4"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_07.jpg",
                "@adjust lut filter/cube7.jpg {0}",
                "Cube 07",
                Color.parseColor("#fb28f4"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_08.jpg",
                "@adjust lut filter/cube8.jpg {0}",
                "Cube 08",
                Color.parseColor("#fb28f4"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_09.jpg",
                "@adjust lut filter/cube9.jpg {0}",
                "Cube 09",
                Color.parseColor("#fb28f4"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/cube_10.jpg",
                "@adjust lut filter/cube10.jpg {0}",
                "Cube 10",
                Color.parseColor("#fb28f4"),
                true, 100));

        // Euro config paths drop the underscore that the thumbnails keep: euro_01.jpg is the
        // thumbnail, but the config names euro01.webp.
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/euro_01.jpg",
                "@adjust lut filter/euro01.webp {0}",
                "Euro 01",
                Color.parseColor("#ffa200"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/euro_02.jpg",
                "@adjust lut filter/euro02.webp {0}",
                "Euro 02",
                Color.parseColor("#ffa200"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/euro_03.jpg",
                "@adjust lut filter/euro03.webp {0}",
                "Euro 03",
                Color.parseColor("#ffa200"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/euro_04.jpg",
                "@adjust lut filter/euro04.webp {0}",
                "Euro 04",
                Color.parseColor("#ffa200"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/euro_05.jpg",
                "@adjust lut filter/euro05.webp {0}",
                "Euro 05",
                Color.parseColor("#ffa200"),
                100));
        filterItems.add(new FilterItem(
                0,
                "file:///android_asset/filter/euro_06.jpg",
                "@adjust lut filter/euro06.webp {0}",
                "Euro 06",
                Color.parseColor("#ffa200"),
                true, 100));

        /// vignetting
        for (int i = 1; i <= 10; i++) {
            // i runs from 1 to 10, so i = 3 gives thumbnail vignette_3.jpg, config "@adjust lut
            // filter/a3.png @vignette 0.1 0.9 {0}" and name "Vignette 3". Unlike the earlier
            // groups, this config chains a second @vignette step after the lut step.
            filterItems.add(new FilterItem(
                    0,
                    "file:///android_asset/filter/vignette_" + i + ".jpg",
                    "@adjust lut filter/a" + i + ".png @vignette 0.1 0.9 {0}",
                    "Vignette " + i,
                    Color.parseColor("#00a8ff"),
                    100));
        }


        /// B&W
        for (int i = 68; i <= 75; i++) {
            // i runs from 68 to 75 because it is used directly in the lut file name, while i - 67
            // gives the 1-based display number. i = 68 yields BW1.jpg, filter/a68.png and "B&W 1";
            // i = 75 yields BW8.jpg, a75.png and "B&W 8". These a-numbered files do not overlap
            // the vignette range a1-a10.
            filterItems.add(new FilterItem(
                    0,
                    "file:///android_asset/filter/BW" + (i - 67) + ".jpg",
                    "@adjust lut filter/a" + i + ".png {0}",
                    "B&W " + (i - 67),
                    Color.parseColor("#AA98DB"),
                    100));
        }

        return filterItems;
    }

    public static List<FilterItem> getGradientOverlays() {
        List<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterItem(
                3,
                "file:///android_asset/ic_original.png",
                "",
                "ORI",
                Color.parseColor("#ffad37"),
                true, 40));
        for (int i = 0; i <= 22; i++) {
            filterItems.add(new FilterItem(
                    3,
                    "file:///android_asset/gradient/gradient" + i + ".png",
                    "#unpack @krblend sr gradient/gradient" + i + ".png {0}",
                    "G" + i,
                    Color.parseColor("#b926ea"),
                    40));
        }
        return filterItems;
    }

    /**
     * Builds 34 entries: ORI, then 11 dark masks, 13 plain masks and 9 light masks, all with first
     * argument 4. ORI passes 100 as the last argument and the masks pass 25. Display names restart
     * at M1 in each loop, so "M1" appears three times; names cannot identify an entry, so use its
     * position or path instead.
     */
    public static List<FilterItem> getMaskOverlays() {
        List<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterItem(
                4,
                "file:///android_asset/ic_original.png",
                "",
                "ORI",
                Color.parseColor("#0ed3ea"),
                true, 100));

        // Dark masks use the .jpeg extension with an underscore before the number, so i = 1 gives
        // mask_dark_1.jpeg. The blend mode here is hl, while the gradient, dust and light overlays
        // use sr.
        for (int i = 1; i <= 11; i++) {
            filterItems.add(new FilterItem(
                    4,
                    "file:///android_asset/mask/mask_dark_" + i + ".jpeg",
                    "#unpack @krblend hl mask/mask_dark_" + i + ".jpeg {0}",
                    "M" + i,
                    Color.parseColor("#AA98DB"), 25));
        }

        for (int i = 1; i <= 13; i++) {
            filterItems.add(new FilterItem(
                    4,
                    "file:///android_asset/mask/mask_" + i + ".jpg",
                    "#unpack @krblend hl mask/mask_" + i + ".jpg {0}",
                    "M" + i,
                    Color.parseColor("#AA98DB"), 25));
        }

        // Light masks have no underscore before the number, so i = 2 gives mask_light2.jpeg in
        // both the thumbnail and the config path.
        for (int i = 1; i <= 9; i++) {
            filterItems.add(new FilterItem(
                    4,
                    "file:///android_asset/mask/mask_light" + i + ".jpeg",
                    "#unpack @krblend hl mask/mask_light" + i + ".jpeg {0}",
                    "M" + i,
                    Color.parseColor("#AA98DB"), 25));
        }

        return filterItems;
    }

    /**
     * Builds 29 entries: ORI plus D1 to D28, each with first argument 2 and last argument 100,
     * blending dust/dust_i.jpg with mode sr.
     */
    public static List<FilterItem> getDustOverlays() {
        List<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterItem(
                2,
                "file:///android_asset/ic_original.png",
                "",
                "ORI",
                Color.parseColor("#ffad37"),
                true, 100));
        for (int i = 1; i <= 28; i++) {
            filterItems.add(new FilterItem(
                    2,
                    "file:///android_asset/dust/dust_" + i + ".jpg",
                    "#unpack @krblend sr dust/dust_" + i + ".jpg {0}",
                    "D" + i,
                    Color.parseColor("#0cf4aa"),
                    100));
        }
        return filterItems;
    }

    /**
     * Builds 29 entries: ORI plus L1 to L28, all with first argument 1. ORI passes 100 as the last
     * argument and the numbered entries pass 80. Files are named by bare number, so i = 5 gives
     * light/5.jpg in both paths.
     */
    public static List<FilterItem> getLightOverlays() {
        List<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterItem(
                1,
                "file:///android_asset/ic_original.png",
                "",
                "ORI",
                Color.parseColor("#bf08ac"),
                true, 100));
        for (int i = 1; i <= 28; i++) {
            filterItems.add(new FilterItem(
                    1,
                    "file:///android_asset/light/" + i + ".jpg",
                    "#unpack @krblend sr light/" + i + ".jpg {0}",
                    "L" + i,
                    Color.parseColor("#00aeef"),
                    80));
        }
        return filterItems;
    }
}
