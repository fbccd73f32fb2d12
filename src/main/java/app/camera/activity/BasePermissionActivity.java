package app.camera.activity;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

public class BasePermissionActivity extends AppCompatActivity {
    public void onCameraPermissionGranted() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 52 runs the hook only when the camera was granted. An interrupted request
        // delivers empty arrays and runs nothing.
        if (requestCode == 52 && grantResults.length > 0) {
            int grantResult = grantResults[0];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                this.onCameraPermissionGranted();
            }
        }
    }

}
