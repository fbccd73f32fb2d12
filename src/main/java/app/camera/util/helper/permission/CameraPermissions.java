/*
 * Permission arrays the screens pass when asking for access: the camera alone, or storage read and
 * write together.
 */
package app.camera.util.helper.permission;

import android.Manifest;

/**
 * The permission groups the screens ask for.
 */
public final class CameraPermissions {
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
