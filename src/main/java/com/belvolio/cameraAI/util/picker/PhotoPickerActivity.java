package com.belvolio.cameraAI.util.picker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvolio.cameraAI.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the photos on the device, newest first, in a grid of three columns. Tapping one returns
 * its path in KEY_SELECTED_PHOTOS. The camera screen asks for one photo, no preview and no camera
 * tile, which is all this picker does.
 */
public class PhotoPickerActivity extends AppCompatActivity {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public List<String> photoPaths = new ArrayList<>();
    public RecyclerView photosView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        photoPaths = queryPhotos();
        photosView = findViewById(R.id.photos);
        photosView.setLayoutManager(new GridLayoutManager(this, 3));
        photosView.setAdapter(new PhotoAdapter());
    }

    /**
     * File paths of the device's photos, newest first; empty when the query gives no cursor.
     */
    private List<String> queryPhotos() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return paths;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(column));
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    /** Returns the chosen photo to the caller and closes the picker. */
    private void select(String path) {
        ArrayList<String> selected = new ArrayList<>();
        selected.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
        finish();
    }

    /**
     * One thumbnail per path.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            String path = photoPaths.get(position);
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(holder.photo);
            holder.itemView.setOnClickListener(v -> select(path));
        }

        @Override
        public int getItemCount() {
            return photoPaths.size();
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
        }
    }
}
