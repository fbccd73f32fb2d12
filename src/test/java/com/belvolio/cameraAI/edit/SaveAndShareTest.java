/*
 * Tests saving from the editing screen and then the share screen. open points the static FileUtil
 * folders at Robolectric's external storage and optionally grants write permission before reusing
 * EditScreenTest.open. save swaps AsyncTask's executor for a paused one so the progress dialog can
 * be seen showing before the work runs. It then runs the task, idles the looper and reads the
 * saved path from the next started activity. The tests check the folder, JPEG signature and size,
 * media scan, permission flow and the share intent's content Uri.
 */
package com.belvolio.cameraAI.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.belvolio.cameraAI.R;
import com.belvolio.cameraAI.activity.ActivitySaveAndShare;
import com.belvolio.cameraAI.activity.EditPhotoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.wysaid.myUtils.FileUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Save on the editing screen and the save-and-share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAndShareTest {

    /**
     * Opens the editing screen on a w×h photo, with storage granted or not. The save folder
     * settings are static and taken once, so they are pointed at this test's external storage.
     */
    static EditPhotoMainActivity open(int w, int h, boolean granted) throws Exception {
        // Without the grant, the save click is expected to ask for permission rather than save.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // All three static fields are reset on every open, so the folders match this test's
        // external storage.
        FileUtil.externalStorageDirectory = Environment.getExternalStorageDirectory();
        FileUtil.packageFilesDirectory = FileUtil.externalStorageDirectory.getAbsolutePath();
        FileUtil.storagePath = null;
        // The photo is always upright ("1"), so the w×h given is exactly the size the editor works
        // on.
        return EditScreenTest.open(w, h, "1");
    }

    /** Taps Save, runs the save task, and returns the file the next screen is opened with. */
    static File save(EditPhotoMainActivity a) {
        // The paused executor only queues the save task. That lets the dialog be asserted as
        // showing before runAll executes the task, and idle then runs the work posted back to the
        // main looper.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        a.findViewById(R.id.save).performClick();
        assertTrue(a.progressDialog.isShowing());
        background.runAll();
        EditScreenTest.idle();
        assertFalse(a.progressDialog.isShowing());
        // If nothing was started this is null, and the next line fails with a
        // NullPointerException.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitySaveAndShare.class.getName(), next.getComponent().getClassName());
        return new File(next.getStringExtra("path"));
    }

    @Test
    public void saveWritesTheStampedJpegIntoVintageCameraAndOpensTheShareScreen() throws Exception {
        // 2600x2000 with storage granted and the date stamp in its default shown state.
        File saved = save(open(2600, 2000, true));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VintageCamera"), saved.getParentFile());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // The date is shown, so the short edge is brought down to 1920 before it is drawn
        BufferedImage jpeg = ImageIO.read(saved);
        // The scale is 1920 / 2000 = 0.96, so the long edge becomes 2600 × 0.96 = 2496.
        assertEquals(2496, jpeg.getWidth());
        assertEquals(1920, jpeg.getHeight());
        // The saved path must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    @Test
    public void withNoDateThePhotoIsSavedAsItIs() throws Exception {
        EditPhotoMainActivity a = open(2600, 2000, true);
        // With No Date chosen there is no downscale, so the output keeps the full 2600x2000.
        EditScreenTest.chooseDateMode(a, "No Date");
        BufferedImage jpeg = ImageIO.read(save(a));
        assertEquals(2600, jpeg.getWidth());
        assertEquals(2000, jpeg.getHeight());
    }

    @Test
    public void saveWithoutPermissionAsksWithCode3AndADenialShowsTheStorageDialog() throws Exception {
        EditPhotoMainActivity a = open(40, 30, false);
        // With no grant, the click must request permission and must not show the progress dialog.
        a.findViewById(R.id.save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(a.progressDialog.isShowing());
        // Each -1 is PackageManager.PERMISSION_DENIED. The denial is fed straight to the callback
        // with the same request code the activity asked with.
        a.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{-1, -1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The storage dialog is recognised by its containing the oki view.
        assertNotNull(dialog.findViewById(R.id.oki));
    }

    @Test
    public void shareScreenShowsThePhotoAndSendsItAsAReadableJpeg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The photo sits where save writes, in the VintageCamera folder under external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "VintageCamera/shot.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ActivitySaveAndShare a = Robolectric.buildActivity(ActivitySaveAndShare.class,
                new Intent(app, ActivitySaveAndShare.class).putExtra("path", photo.getPath())).setup().get();
        ImageView shown = a.findViewById(R.id.savedPhoto);
        // A width of 40 shows the ImageView holds the file decoded at full size.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // Share is expected to start a chooser that wraps an ACTION_SEND intent.
        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The read-grant flag lets the receiving app open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The photo is shared as a content Uri rather than a file Uri. Opening it through the
        // resolver must return exactly the file's bytes.
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }
}
