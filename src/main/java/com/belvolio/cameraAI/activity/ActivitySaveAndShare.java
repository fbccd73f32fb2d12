package com.belvolio.cameraAI.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.belvolio.cameraAI.R;

import java.io.File;

/**
 * Shows the photo just saved (extra "path") and shares it through the app chooser.
 */
public class ActivitySaveAndShare extends AppCompatActivity {
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        path = getIntent().getStringExtra("path");
        // A photo that cannot be decoded leaves the view empty.
        Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.savedPhoto)).setImageBitmap(bitmap);
        }
        findViewById(R.id.share).setOnClickListener(v -> share());
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    /**
     * Sends the photo as a JPEG through the FileProvider, with read permission for the receiver.
     */
    private void share() {
        Uri uri = FileProvider.getUriForFile(this, "com.belvolio.cameraAI.fileprovider", new File(path));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
