/*
 * Drives CameraMainActivity under Robolectric through taps, touches, back presses and activity
 * results, and checks what it leaves behind: the filter config pushed to the recorder, the strip
 * and tab states, the camera parameters, started intents and stored preferences. Each test starts
 * a fresh screen through start(), which grants the camera permission and idles the main looper.
 * click() also idles after each tap, so posted work has run before an assertion. Timers are
 * advanced with wait(), which moves the looper's clock instead of sleeping. The camera and the
 * registered camera infos outlive a test, so both are reset after each one.
 */
package com.belvolio.cameraAI.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvolio.cameraAI.R;
import com.belvolio.cameraAI.activity.CameraMainActivity;
import com.belvolio.cameraAI.activity.EditPhotoMainActivity;
import com.belvolio.cameraAI.util.picker.PhotoPickerActivity;
import com.belvolio.cameraAI.view.VerticalSlider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ads.manager.FeedbackDialog;
import app.camera.util.CameraUtils;
import app.camera.util.helper.permission.CameraPermissions;
import app.camera.util.model.FilterItem;

/**
 * The camera screen's jobs, each driven through CameraMainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    /**
     * The config the screen pushes on start: the filter at strip row 1 and the dust at strip row
     * 1, each at intensity 100, with the dust layer behind its #unpack blend prefix. Tests that
     * pick another layer expect it appended after this string.
     */
    private static final String DEFAULTS = "@adjust lut filter/lomo1.webp 100 #unpack @krblend sr dust/dust_1.jpg 100";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void releaseCamera() {
        CameraInstance.getInstance().stopCamera();
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Grants the camera permission first, so setup reaches the preview instead of the permission
     * request, then idles so start-up work has run.
     */
    private CameraMainActivity start() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraMainActivity activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every task already queued on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by millis and runs the delayed tasks that fall due, so
     * countdowns and marker timeouts finish with no real waiting.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The filter string the camera view's recorder holds now; every layer change is checked
     * through it.
     */
    private static String config(CameraMainActivity a) {
        return a.cameraView.getRecorder().getFilterConfig();
    }

    /**
     * Resource id the view's drawable was created from, which is how tab, flash and clock icons
     * are compared.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends one event with down and event time 0 and no meta state straight to the view's
     * dispatch, like a finger at x, y.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Taps the view, then idles so the work the click posted has run.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the network the ConnectivityManager reports as active: a connected Wi-Fi network, or
     * none when off. The back tests need this because the feedback offer depends on being online.
     */
    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void startStoresTheCounterAndPushesTheDefaultLayers() {
        CameraMainActivity a = start();
        // One launch on fresh preferences leaves the counter at 2 in the CAMERA_AI file.
        assertEquals(2, app.getSharedPreferences("CAMERA_AI", Context.MODE_PRIVATE).getInt("counter", 0));
        // trim allows for spaces around the pushed string; later tests compare it untrimmed.
        assertEquals(DEFAULTS, config(a).trim());
    }

    // With the slider rule (text and a non-zero id) and a tab tapped twice
    @Test
    public void effectTabsFillTheStripSelectTheTabAndToggle() throws Exception {
        CameraMainActivity a = start();
        int[] tabs = {R.id.light, R.id.dust, R.id.mask, R.id.filter, R.id.gradient};
        // Strip sizes follow the tab order: light and dust 29 rows, mask 34, filter 50, gradient
        // 24, the same counts the catalogue test checks.
        int[] rows = {29, 29, 34, 50, 24};
        int[] selectedIcons = {R.drawable.ic_light_selected, R.drawable.ic_dust_selected,
                R.drawable.ic_mask_selected, R.drawable.ic_filter_selected, R.drawable.ic_gradient_selected};
        // Only dust shows the slider. It is the one tab whose layer has a selected row with text
        // and a non-zero id: the default filter selection has id 0, and light, mask and gradient
        // start on the empty ORI row.
        int[] slider = {View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
        for (int t = 0; t < tabs.length; t++) {
            click(a, tabs[t]);
            assertEquals(rows[t], a.recyclerView.getAdapter().getItemCount());
            // functionItems follow the order of tabs, so index t is the tab just tapped.
            CameraMainActivity.ToolItem tab = a.functionItems.get(t);
            assertTrue(tab.selected);
            assertEquals(selectedIcons[t], icon(tab.icon));
            assertEquals(Color.parseColor("#00aeef"), tab.label.getCurrentTextColor());
            assertEquals(slider[t], a.intensitySlider.getVisibility());
        }
        // Each new tab deselects the one before it, so after the loop the light tab at index 0 is
        // back to its plain icon and black label.
        assertFalse(a.functionItems.get(0).selected);
        assertEquals(R.drawable.ic_light, icon(a.functionItems.get(0).icon));
        assertEquals(Color.BLACK, a.functionItems.get(0).label.getCurrentTextColor());

        // Row 1 of the gradient strip, the first entry after ORI.
        ImageView thumb = a.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filterView);
        // The thumbnail is set outside the main looper, so the loop alternates idling with real
        // sleeps until a drawable appears, for at most 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull(thumb.getDrawable());

        // Tapping the tab that is already selected toggles it off.
        click(a, R.id.gradient);
        CameraMainActivity.ToolItem gradient = a.functionItems.get(4);
        assertFalse(gradient.selected);
        assertEquals(R.drawable.ic_gradient, icon(gradient.icon));
        assertEquals(Color.BLACK, gradient.label.getCurrentTextColor());
    }

    @Test
    public void aLightRowAndTheSliderSetTheLayerAndItsIntensity() {
        CameraMainActivity a = start();
        click(a, R.id.light);
        // Row 3 of the light strip is light/3.jpg; picking it appends its layer at the light
        // catalogue's intensity of 80.
        a.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertEquals(DEFAULTS + " #unpack @krblend sr light/3.jpg 80", config(a));
        VerticalSlider slider = a.intensitySlider;
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The slider shows that intensity as a fraction: 80 / 100 = 0.8.
        assertEquals(0.8f, slider.getProgress(), 1e-6);

        float h = slider.getHeight();
        assertTrue(h > 0);
        // Progress is 1 − y / height, so the move to a quarter of the height gives 0.75. The layer
        // still reads 80 afterwards, so dragging alone does not rewrite the config.
        touch(slider, MotionEvent.ACTION_DOWN, 5, h * 0.9f);
        touch(slider, MotionEvent.ACTION_MOVE, 5, h * 0.25f);
        assertEquals(0.75f, slider.getProgress(), 1e-6);
        assertTrue(config(a).endsWith("light/3.jpg 80"));
        // Releasing at mid-height sets 0.5, and only then is the layer rewritten, at 50.
        touch(slider, MotionEvent.ACTION_UP, 5, h * 0.5f);
        assertEquals(0.5f, slider.getProgress(), 1e-6);
        assertEquals(DEFAULTS + " #unpack @krblend sr light/3.jpg 50", config(a));
    }

    @Test
    public void noneClearsEveryLayer() {
        CameraMainActivity a = start();
        // Dust starts with a selected layer, so its slider is visible before none is tapped.
        click(a, R.id.dust);
        assertEquals(View.VISIBLE, a.intensitySlider.getVisibility());
        click(a, R.id.none);
        assertEquals("", config(a));
        // Every adapter goes back to row 0, the ORI entry with empty text.
        for (app.editor.tools.FilterAdapter adapter : Arrays.asList(a.filterAdapter, a.dustAdapter,
                a.lightAdapter, a.maskAdapter, a.gradientAdapter)) {
            assertEquals(0, adapter.selectedPosition);
        }
        assertEquals(View.GONE, a.intensitySlider.getVisibility());
    }

    @Test
    public void ratioTimerAndGridCycle() {
        CameraMainActivity a = start();
        int w = a.screenWidth;
        String[] labels = {"4:5", "3:4", "1:1", "4:5"};
        // Overlay height for each ratio, with integer division; for w = 1080: 4:5 gives 1350 +
        // (1440 − 1350) / 2 = 1395, 3:4 gives 1440, and 1:1 gives 1080 + (1440 − 1080) / 2 = 1260.
        // The fourth tap wraps back to 4:5, so its height is copied from the first.
        int[] heights = {w * 5 / 4 + (w * 4 / 3 - w * 5 / 4) / 2, w * 4 / 3, w + (w * 4 / 3 - w) / 2, 0};
        heights[3] = heights[0];
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], a.ratioValue.getText().toString());
            assertEquals(heights[i], a.overlayLayout.getLayoutParams().height);
            click(a, R.id.ratio);
        }
        // The clock icon steps through three, five, nine and fifteen, then back to the plain
        // clock.
        int[] clocks = {R.drawable.ic_clock, R.drawable.ic_circle_three, R.drawable.ic_circle_five,
                R.drawable.ic_circle_nine, R.drawable.ic_circle_fifteen, R.drawable.ic_clock};
        for (int clock : clocks) {
            assertEquals(clock, icon(a.clockIcon));
            click(a, R.id.timer);
        }
        int[] lines = {R.id.line1, R.id.line2, R.id.line3, R.id.line4};
        // The grid lines start hidden, and each tap shows or hides all four together.
        for (int visibility : new int[]{View.GONE, View.VISIBLE, View.GONE}) {
            for (int line : lines) {
                assertEquals(visibility, a.findViewById(line).getVisibility());
            }
            click(a, R.id.grid);
        }
    }

    @Test
    public void flashSwapAndFocus() {
        // The flash button depends on the package manager reporting the flash feature.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 faces back and camera 1 front; the screen opens 0 first.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        CameraMainActivity a = start();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera camera = CameraInstance.getInstance().mCameraDevice;
        shadowOf(camera.getParameters()).setSupportedFlashModes("on", "off");
        // One tap on the back camera turns the flash on, both in the icon and in the camera
        // parameters.
        click(a, R.id.flash);
        assertEquals(R.drawable.ic_flash_on, icon(a.flashIcon));
        assertEquals("on", camera.getParameters().getFlashMode());

        // Swapping releases the back camera and opens the front one; a second swap returns to
        // camera 0.
        click(a, R.id.swap);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isReleased());
        Camera.Parameters frontParameters = CameraInstance.getInstance().mCameraDevice.getParameters();
        shadowOf(frontParameters).setSupportedFlashModes("on", "off");
        click(a, R.id.flash);
        assertEquals(R.drawable.ic_flash_off, icon(a.flashIcon));
        assertNotEquals("off", frontParameters.getFlashMode());
        click(a, R.id.swap);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        int w = a.cameraView.getWidth();
        int h = a.cameraView.getHeight();
        // A touch at a quarter of the width and half the height places the focus marker there,
        // with its margins set to the touch point less focusHalfSize.
        touch(a.cameraView, MotionEvent.ACTION_DOWN, w / 4f, h / 2f);
        ViewGroup.MarginLayoutParams marker = (ViewGroup.MarginLayoutParams) a.focusView.getLayoutParams();
        assertEquals(w / 4 - a.focusHalfSize, marker.leftMargin);
        assertEquals(h / 2 - a.focusHalfSize, marker.topMargin);
        // Camera focus coordinates run from −1000 to 1000 on each axis, so x = w / 4 maps to −500
        // and y = h / 2 maps to 0. The area is the 100-unit square around that point, and the
        // marker stays for 1000 ms.
        assertFocus(a, new Rect(-550, -50, -450, 50), 1000);

        // The settings tap focuses at the view's centre, giving the square around 0, 0, and keeps
        // the marker for 1500 ms.
        click(a, R.id.settings);
        assertEquals(w / 2 - a.focusHalfSize, marker.leftMargin);
        assertFocus(a, new Rect(-50, -50, 50, 50), 1500);
    }

    /**
     * Checks the first focus area and that autofocus was requested. It also checks the marker's
     * timing: still visible 100 ms before shownFor, hidden once shownFor has passed.
     */
    private static void assertFocus(CameraMainActivity a, Rect area, int shownFor) {
        Camera camera = CameraInstance.getInstance().mCameraDevice;
        assertEquals(area, camera.getParameters().getFocusAreas().get(0).rect);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, a.focusView.getVisibility());
        wait(shownFor - 100);
        assertEquals(View.VISIBLE, a.focusView.getVisibility());
        wait(100);
        assertEquals(View.GONE, a.focusView.getVisibility());
    }

    @Test
    @Config(shadows = JpegCameraShadow.class)
    public void shutterCropsSavesAndOpensTheEditorAfterTheTimer() {
        CameraMainActivity a = start();
        // With no timer set, the shutter starts the editor at once.
        click(a, R.id.takePhoto);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditPhotoMainActivity.class.getName(), edit.getComponent().getClassName());
        String path = edit.getStringExtra("path");
        // The photo is written to the external cache directory.
        assertEquals(app.getExternalCacheDir(), new File(path).getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // The saved photo keeps the shadow's width and is cropped to 4:5, so its height is WIDTH ×
        // 5 / 4.
        assertEquals(JpegCameraShadow.WIDTH, size.outWidth);
        assertEquals(JpegCameraShadow.WIDTH * 5 / 4, size.outHeight);
        // Extras are keyed by layer id (0 filter, 1 light, 2 dust, 3 gradient, 4 mask, as the
        // catalogue ids show). The bare key holds the strip position and the _intensive key holds
        // the intensity. Filter and dust sit on row 1 from the defaults; the others sit on the ORI
        // row with its own intensity, which is 40 for gradient.
        String[] layers = {"0", "2", "1", "3", "4"};
        int[] positions = {1, 1, 0, 0, 0};
        int[] intensities = {100, 100, 100, 40, 100};
        for (int i = 0; i < layers.length; i++) {
            assertEquals(positions[i], edit.getIntExtra(layers[i], -1));
            assertEquals(intensities[i], edit.getIntExtra(layers[i] + "_intensive", -1));
        }

        // One timer tap selects the first delay. The countdown shows 3 after one second and 2
        // after two, with no editor started yet; at three seconds the text hides and the editor
        // opens.
        click(a, R.id.timer);
        click(a, R.id.takePhoto);
        assertEquals(View.VISIBLE, a.countDownText.getVisibility());
        for (String count : new String[]{"3", "2"}) {
            wait(1000);
            assertEquals(count, a.countDownText.getText().toString());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        wait(1000);
        assertEquals(View.GONE, a.countDownText.getVisibility());
        assertNotNull(shadowOf(app).getNextStartedActivity().getStringExtra("path"));
    }

    /** MediaStore's photos: three, handed back in date order as the sort asks. */
    public static class Photos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Keys stand for the date added, so the TreeMap keeps rows oldest first and its
            // descending view gives newest first.
            TreeMap<Integer, String> rows = new TreeMap<>(Map.of(100, "/sd/old.jpg", 300, "/sd/new.jpg", 200, "/sd/mid.jpg"));
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Only the exact sort string the picker passes yields newest first, so the expected
            // order also shows that the picker asks for it.
            boolean newestFirst = (MediaStore.Images.Media.DATE_ADDED + " DESC").equals(sort);
            for (String path : (newestFirst ? rows.descendingMap() : rows).values()) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The picker only queries, so inserts, deletes, updates and type lookups are stubs.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryAsksForStorageThenPicksAPhotoForTheEditor() {
        CameraMainActivity a = start();
        click(a, R.id.gallery);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Without storage access, the gallery tap asks for both storage permissions with request
        // code 2.
        assertEquals(2, request.requestCode);
        assertArrayEquals(CameraPermissions.STORAGE_PERMISSIONS, request.requestedPermissions);
        // the system's permission screen, not the picker
        assertNull(shadowOf(a).getNextStartedActivityForResult().intent.getComponent());

        // Granting read access alone is enough for the next tap to open the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(a, R.id.gallery);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("MAX_COUNT", 0));
        assertFalse(pick.getBooleanExtra("PREVIEW_ENABLED", true));
        assertFalse(pick.getBooleanExtra("SHOW_CAMERA", true));

        // Registering under the media authority lets the picker's MediaStore query reach Photos.
        Robolectric.setupContentProvider(Photos.class, "media");
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        idle();
        // Newest first: new (300), then mid (200), then old (100).
        assertEquals(Arrays.asList("/sd/new.jpg", "/sd/mid.jpg", "/sd/old.jpg"), picker.photoPaths);
        // Tapping row 1 returns mid.jpg and finishes the picker.
        picker.photosView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList("/sd/mid.jpg"), data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS));

        // Earlier started intents are cleared so that the next one read is the editor launch.
        shadowOf(app).clearNextStartedActivities();
        // Hands the picker's result back to the camera screen, which opens the editor on the
        // chosen path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditPhotoMainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("/sd/mid.jpg", edit.getStringExtra("path"));
    }

    @Test
    public void backOnlineOffersFeedbackByMailAndCloses() {
        // The feedback dialog is offered only when online and before Show_rate has been stored.
        online(true);
        CameraMainActivity a = start();
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);
        assertTrue(dialog.isShowing());
        // The dialog is shown and the screen stays open until one of its buttons is used.
        assertFalse(a.isFinishing());
        // Sending stores Show_rate and starts a mailto intent to the feedback address, with the
        // title string as subject. It then closes the dialog and finishes the screen.
        dialog.findViewById(R.id.sendFeedback).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + a.getString(R.string.email_feedback), mail.getDataString());
        assertEquals(a.getString(R.string.Title_email), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("Show_rate", false));
        assertFalse(dialog.isShowing());
        assertTrue(a.isFinishing());
    }

    // Back's other branches: the dialog's close button, offline, and once rated
    @Test
    public void backClosesFromTheDialogOfflineAndOnceRated() {
        online(true);
        CameraMainActivity a = start();
        a.onBackPressed();
        // The close button finishes the screen without storing Show_rate.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeApp).performClick();
        assertTrue(a.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("Show_rate", false));

        // Offline, back finishes the screen at once, with no dialog.
        online(false);
        CameraMainActivity offline = start();
        offline.onBackPressed();
        assertTrue(offline.isFinishing());

        online(true);
        // commit writes synchronously, so the next screen reads Show_rate as true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Show_rate", true).commit();
        // The latest dialog is kept so the test can show that no new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        CameraMainActivity rated = start();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDeniedRequestShowsThePermissionDialogWhoseOkAsksAgain() {
        // Built without granting the camera permission, so setup asks for it with request code 1.
        CameraMainActivity a = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, first.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, first.requestedPermissions);
        // A denial shows the permission dialog.
        a.onRequestPermissionsResult(1, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Its OK button dismisses it and asks for the camera permission again, as a new request
        // with the same code.
        dialog.findViewById(R.id.oki).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest again = shadowOf(a).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(1, again.requestCode);
    }

    @Test
    public void theEngineLoadsTexturesFromTheAssets() {
        CameraMainActivity a = start();
        // Starting the screen installs its loadImageCallback on the native library.
        assertSame(a.loadImageCallback, CGENativeLibrary.loadImageCallback);
        // A path present in the assets yields an image; a missing one yields null rather than an
        // exception.
        assertNotNull(CGENativeLibrary.loadImageCallback.loadImage("filter/lomo1.webp", null));
        assertNull(CGENativeLibrary.loadImageCallback.loadImage("filter/missing.webp", null));
    }

    // With every thumbnail and texture the catalogues name present in the assets
    @Test
    public void cataloguesHoldTheirItems() throws Exception {
        // The five catalogues, in the order of the sizes, ids and intensities below: filter,
        // gradient, mask, dust and light.
        List<List<FilterItem>> lists = Arrays.asList(CameraUtils.getFilterPresets(), CameraUtils.getGradientOverlays(),
                CameraUtils.getMaskOverlays(), CameraUtils.getDustOverlays(), CameraUtils.getLightOverlays());
        int[] sizes = {50, 24, 34, 29, 29};
        int[] ids = {0, 3, 4, 2, 1};
        int[] oriIntensities = {100, 40, 100, 100, 100};
        // Intensity of each entry after ORI. The ORI row has its own, which differs for mask (100
        // against 25) and light (100 against 80).
        int[] intensities = {100, 40, 25, 100, 80};
        // Finds the first texture path in an entry's text: in "@adjust lut filter/a1.png @vignette
        // 0.1 0.9 {0}" it matches filter/a1.png.
        Pattern texture = Pattern.compile("[\\w/]+\\.(jpg|jpeg|png|webp)");
        for (int l = 0; l < lists.size(); l++) {
            List<FilterItem> items = lists.get(l);
            assertEquals(sizes[l], items.size());
            assertEquals("ORI", items.get(0).name);
            assertEquals("", items.get(0).text);
            assertEquals(oriIntensities[l], items.get(0).intensity);
            for (FilterItem item : items) {
                assertEquals(ids[l], item.id);
                assertEquals(item == items.get(0) ? oriIntensities[l] : intensities[l], item.intensity);
                // Every thumbnail url points into the assets, so the prefix is cut off to open the
                // file.
                app.getAssets().open(item.url.substring("file:///android_asset/".length())).close();
                Matcher m = texture.matcher(item.text);
                // ORI entries have empty text and no texture; every other entry must name a
                // texture that opens.
                if (item != items.get(0)) {
                    assertTrue(item.text, m.find());
                    app.getAssets().open(m.group()).close();
                }
            }
        }
        List<FilterItem> filters = lists.get(0);
        assertEquals("Lomo 01", filters.get(1).name);
        assertEquals("@adjust lut filter/lomo1.webp {0}", filters.get(1).text);
        assertEquals("@adjust lut filter/a1.png @vignette 0.1 0.9 {0}", filters.get(32).text);
        assertEquals("B&W 1", filters.get(42).name);
        assertEquals("@adjust lut filter/a75.png {0}", filters.get(49).text);
        assertEquals("#unpack @krblend sr gradient/gradient22.png {0}", lists.get(1).get(23).text);
        assertEquals("#unpack @krblend hl mask/mask_1.jpg {0}", lists.get(2).get(12).text);
        assertEquals("#unpack @krblend hl mask/mask_light9.jpeg {0}", lists.get(2).get(33).text);
        assertEquals("D28", lists.get(3).get(28).name);
        assertEquals("#unpack @krblend sr light/1.jpg {0}", lists.get(4).get(1).text);
    }

    // getAdjustedIndex: the strip scrolls to two rows before the selected one, never below 0
    @Test
    public void theStripScrollsTwoRowsBeforeTheSelection() {
        CameraMainActivity a = start();
        int[][] cases = {{0, 0}, {2, 0}, {3, 1}, {10, 8}};
        for (int[] c : cases) {
            // selectedPosition is set directly instead of by a tap, so only the offset arithmetic
            // is under test.
            a.dustAdapter.selectedPosition = c[0];
            assertEquals(c[1], a.getAdjustedIndex(a.dustAdapter));
        }
    }
}
