/*
 * Launches the camera screen and the photo editor under Robolectric and checks that each reaches
 * RESUMED with its main views or its photo in place. The camera test grants the permission before
 * setup, so the screen can start without asking for it. The editor test writes a real JPEG to the
 * cache directory and hands its path over as the "path" extra, just as the camera screen does
 * after a shot.
 */
package com.belvolio.cameraAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import org.robolectric.RuntimeEnvironment;

import com.belvolio.cameraAI.activity.CameraMainActivity;
import com.belvolio.cameraAI.activity.EditPhotoMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.wysaid.camera.CameraInstance;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Both screens start: the launcher with the camera permission, the editor on a photo file.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void releaseCamera() {
        // The shared CameraInstance keeps whatever camera the screen opened, so it is stopped
        // after each test.
        CameraInstance.getInstance().stopCamera();
    }

    @Test
    public void cameraScreenReachesResumedWithItsViews() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // setup drives the activity through creation, start and resume until it is visible.
        ActivityController<CameraMainActivity> controller = Robolectric.buildActivity(CameraMainActivity.class).setup();
        CameraMainActivity activity = controller.get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertNotNull(activity.cameraView);
        assertNotNull(activity.recyclerView);
        assertNotNull(activity.intensitySlider);
        assertEquals("4:5", activity.ratioValue.getText().toString());
        assertEquals(6, activity.functionItems.size());
    }

    @Test
    public void editScreenReachesResumedWithThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "start.jpg");
        // A small 40 × 30 bitmap compressed at quality 90 gives the editor a real file it can
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, EditPhotoMainActivity.class).putExtra("path", photo.getPath());
        EditPhotoMainActivity activity = Robolectric.buildActivity(EditPhotoMainActivity.class, intent).setup().get();
        // Runs the work the editor posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertNotNull(activity.currentBitmap);
        // The editor's image handler must hold the very bitmap object the activity decoded, which
        // assertSame checks by identity.
        assertSame(activity.currentBitmap, activity.imageView.mImageHandler.getResultBitmap());
    }
}
