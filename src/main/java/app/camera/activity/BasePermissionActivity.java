package app.camera.activity;

import androidx.appcompat.app.AppCompatActivity;

public class BasePermissionActivity extends AppCompatActivity {
    public void onCameraPermissionGranted() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 52 runs the hook whatever the user chose. An empty result array throws at
        // the index reads below.
        if (requestCode == 52) {
            int grantResult = grantResults[0];
            String permission = permissions[0];
            this.onCameraPermissionGranted();
        }
    }

}
