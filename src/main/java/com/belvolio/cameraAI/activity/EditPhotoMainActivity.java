/*
 * Runs the photo editing screen: it loads the image named by the "path" extra into a GL view and
 * builds the effect for that view from one filter layer and four overlay layers. Each layer is
 * kept as a formatted config string in filterConfig, and the whole map is joined into one string
 * and re-applied on every change. The tool bar calls setEditMode, which slides the filter, date or
 * adjust panel in and out and tracks the open one in currentMode. Saving runs PhotoSaveTask: it
 * pulls the rendered bitmap from the GL thread, may scale it and draw the date text onto it,
 * writes it to storage and opens the share screen.
 */
package com.belvolio.cameraAI.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.manager.AdsManager;
import app.ads.banner.BannerAdListener;
import app.camera.util.AppUtils;
import app.camera.util.CameraUtils;
import app.camera.util.ImageSaver;
import app.editor.tools.AdjustAdapter;
import app.editor.tools.AdjustCallback;
import app.editor.tools.FilterAdapter;
import app.editor.tools.TimeAdapter;
import app.editor.tools.TimeCallback;
import app.editor.tools.ToolAdapter;
import app.camera.util.model.FilterItem;
import app.camera.util.helper.permission.CameraPermissions;
import app.camera.editor.mode.EditMode;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.pavlospt.CircleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.belvolio.cameraAI.R;
import com.belvolio.cameraAI.view.VerticalSlider;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.wysaid.myUtils.FileUtil;
import org.wysaid.view.ImageGLSurfaceView;
import org.wysaid.view.ReleaseImageHandlerEvent;
import org.wysaid.view.ResultBitmapEvent;

/**
 * Serves as the callback for the tool bar, for all five FilterAdapters and for the adjust list, so
 * taps in any of them land in setEditMode, onFilterChanged or the adjust handlers here.
 */
public class EditPhotoMainActivity extends AppCompatActivity implements ToolAdapter.ToolCallback, FilterAdapter.FilterCallback, AdjustCallback {

    /**
     * Colour of the date stamp. It is changed only through the colour picker's OK button.
     */
    public int selectedColor = Color.parseColor("#FF7700");
    /**
     * Date shown in the stamp. onCreate resets it to now, menu item 1 resets it again, and the
     * date picker replaces it.
     */
    public Date selectedDate = new Date();
    /**
     * Pattern handed to AppUtils.formatDate. The format list's callback replaces it, and the stamp
     * is re-rendered with the new pattern first.
     */
    public String dateFormat;
    public ToolAdapter toolsAdapter;
    public TextView dateText;
    /**
     * Found by the same view id as colorButton, so both fields point to one view.
     */
    public CircleView colorCircle;
    /**
     * Edits the intensity of currentFilter as a fraction 0..1 that maps to 0..100.
     */
    public VerticalSlider intensitySlider;

    /**
     * The EXIF-rotated source shown in the GL view. It is recycled in onDestroy.
     */
    public Bitmap currentBitmap;

    public FilterAdapter filterAdapter;
    public FilterAdapter dustAdapter;
    public FilterAdapter lightAdapter;
    public FilterAdapter maskAdapter;
    public FilterAdapter gradientAdapter;
    public AdjustAdapter adjustAdapter;

    public RecyclerView filterView;
    public LinearLayout timerLayout;
    public LinearLayout adjustLayout;
    public RecyclerView dateFormatView;

    public CircleView colorButton;

    public ImageGLSurfaceView imageView;

    /**
     * Maps a layer key to that layer's config text. LinkedHashMap keeps the order in which the
     * keys were first inserted (5, 0, 2, 1, 3, 4), and a later put on an existing key keeps its
     * place. Because of that, the joined config string always lists the layers in the same order.
     */
    public LinkedHashMap<Integer, String> filterConfig;
    public KProgressHUD progressDialog;

    /**
     * The item whose intensity the slider edits. It is set when a filter-type panel opens or a
     * filter is picked.
     */
    public FilterItem currentFilter;
    /**
     * The panel now open. onBackPressed sets it to null for one step, meaning the next back press
     * leaves the screen.
     */
    public EditMode currentMode;

    public DegreeSeekBar adjustSeekBar;
    public TimeAdapter dateFormatAdapter;

    public List<String> dateFormats;

    /**
     * toolsAdapter is created here, before onCreate, with this activity as its callback. onCreate
     * only attaches it to the tool list.
     */
    public EditPhotoMainActivity() {
        this.dateFormat = "MM dd yy";
        this.currentMode = EditMode.NONE;
        this.toolsAdapter = new ToolAdapter(this);
    }

    /**
     * monthOfYear is zero-based, matching Calendar.MONTH. The time of day is taken from the moment
     * of picking.
     */
    public void onDatePicked(DatePicker datePicker, int y, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(Calendar.YEAR, y);
        newDate.set(Calendar.MONTH, monthOfYear);
        newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this.selectedDate = newDate.getTime();
        this.dateText.setText(AppUtils.formatDate(this.selectedDate, this.dateFormat));
    }


    /**
     * The save only starts if the write permission is already granted. Otherwise a request is made
     * with code 3 and the user has to tap save again after granting it.
     */
    public void onSaveClick(View v) {
        boolean granted;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        } else {
            granted = false;
        }
        if (!granted) {
            ActivityCompat.requestPermissions(this, CameraPermissions.STORAGE_PERMISSIONS, 3);
        }
        if (granted) {
            new PhotoSaveTask().execute(new Void[0]);
        }
    }

    /**
     * Index 0 is "No Date", 1 is "Current" and 2 is "Pick a date", matching the items set in
     * onCreate. The stamp is drawn into the saved photo only while dateText is VISIBLE (0). Index
     * 0 makes it INVISIBLE (4) and removes the colour button (GONE, 8).
     */
    public void onDateModeSelected(MaterialSpinner materialSpinnerView, int i, long j, Object obj) {
        if (i == 0) {
            this.dateText.setVisibility(4);
            this.colorButton.setVisibility(8);
        } else if (i == 1) {
            this.dateText.setVisibility(0);
            this.colorButton.setVisibility(0);
            this.selectedDate = new Date();
            this.dateText.setText(AppUtils.formatDate(this.selectedDate, this.dateFormat));
        } else if (i == 2) {
            this.dateText.setVisibility(0);
            this.colorButton.setVisibility(0);
            Calendar currentSelectedDate = Calendar.getInstance();
            currentSelectedDate.setTime(this.selectedDate);

            // The picker is limited to 1 Jan 1900 through 1 Jan 2100, and it opens on the date
            // that is currently selected.
            Calendar minDate = new GregorianCalendar(1900, 0, 1);
            Calendar maxDate = new GregorianCalendar(2100, 0, 1);
            DatePickerDialog.OnDateSetListener dateSetListener = this::onDatePicked;
            int year = currentSelectedDate.get(Calendar.YEAR);
            int month = currentSelectedDate.get(Calendar.MONTH);
            int day = currentSelectedDate.get(Calendar.DAY_OF_MONTH);
            GregorianCalendar defaultDate = new GregorianCalendar(year, month, day);
            if (maxDate.getTime().getTime() <= minDate.getTime().getTime()) {
                throw new IllegalArgumentException("Max date is not after Min date");
            }
            new DatePickerDialog(this, 0, R.style.NumberPickerStyle, dateSetListener, defaultDate, minDate,
                    maxDate, true, false).show();
        }
    }

    /**
     * Shows the progress HUD, renders and saves on a worker thread, then reports on the UI thread.
     * It uses the enclosing activity's views throughout.
     */
    @SuppressLint("StaticFieldLeak")
    public class PhotoSaveTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
            EditPhotoMainActivity.this.progressDialog.show();
        }

        /**
         * Returns the saved file's path. The GL thread hands the result bitmap to the callback,
         * and this thread polls every 100 ms until that slot is filled.
         */
        @Override
        public String doInBackground(Void... aVoid) {
            Bitmap[] outBitmap = new Bitmap[1];
            try {
                ImageGLSurfaceView view = imageView;
                ImageGLSurfaceView.QueryResultBitmapCallback bitmapCallBack = bitmap -> outBitmap[0] = bitmap;
                // Ask the GL thread for the filtered result
                view.queueEvent(new ResultBitmapEvent(view, bitmapCallBack));
                // Sets the static default folder in FileUtil before the save takes place.
                FileUtil.mDefaultFolder = "VintageCamera";
                while (outBitmap[0] == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Bitmap finalBitmap;
                // With the stamp hidden, the rendered bitmap is saved unchanged.
                if (dateText.getVisibility() != 0) {
                    finalBitmap = outBitmap[0];
                } else {
                    Bitmap originBitmap = outBitmap[0];
                    int height = originBitmap.getHeight();
                    int width = originBitmap.getWidth();
                    int shortEdge = Math.min(height, width);
                    // A square image counts as portrait, and then the width, equal to the short
                    // edge, is used. Either way the short edge is divided into the limit.
                    boolean isLandscape = width > height;
                    int limit = 1920;
                    // Scale down so that the short edge is at most the limit
                    if (limit < shortEdge) {
                        // Example: 4000x3000 gives f = 1920/3000 = 0.64, which scales the image to
                        // 2560x1920.
                        float f = ((float) limit) / ((float) (isLandscape ? height : width));
                        int scaleW = (int) (((float) width) * f);
                        int scaleH = (int) (((float) height) * f);
                        originBitmap = CameraUtils.scaleBitmap(originBitmap, scaleW, scaleH);
                    }
                    // The stamp keeps the same share of the image width that it has of the view
                    // width. For example, a 300 px label on a 1080 px view is about 0.278 of it,
                    // so on a 2560 px image the stamp becomes 711 px wide.
                    float widthScale = ((float) dateText.getWidth()) / ((float) imageView.getWidth());
                    dateText.buildDrawingCache();
                    // Snapshots the label as rendered on screen, including its shadow and colour,
                    // so the saved stamp looks like the preview.
                    Bitmap dateCache = dateText.getDrawingCache();
                    int resultWidth = (int) (originBitmap.getWidth() * widthScale);
                    // The height keeps the label's aspect ratio using integer division. For
                    // example, a 300x60 label scaled to 711 wide gives 711*60/300 = 142.
                    dateCache = CameraUtils.scaleBitmap(dateCache, resultWidth, (dateText.getHeight() * resultWidth) / dateText.getWidth());
                    finalBitmap = EditPhotoMainActivity.this.addWatermark(originBitmap, dateCache);
                }
                return ImageSaver.saveBitmap(finalBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one while saving, yields an empty path. onPostExecute
                // then tells the user and opens no next screen.
                return "";
            }
        }

        @Override
        public void onPostExecute(String str) {
            try {
                EditPhotoMainActivity.this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or null path means nothing was saved.
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(getApplicationContext(), "Could not save the photo", Toast.LENGTH_SHORT).show();
                return;
            }
            // Registers the new file with the media scanner so that gallery apps can find it. The
            // completion callback does nothing.
            MediaScannerConnection.scanFile(EditPhotoMainActivity.this.getApplicationContext(), new String[]{str}, (String[]) null,
                    (scannedPath, uri) -> {});
            Intent intent = new Intent(EditPhotoMainActivity.this, ActivitySaveAndShare.class);
            intent.putExtra("path", str);
            EditPhotoMainActivity.this.startActivity(intent);
        }
    }


    /**
     * Called from the GL surface-created callback, so the surface exists before setImageBitmap.
     * Any failure is only printed, and the view keeps what it had before.
     */
    public void loadImage(String path) {
        try {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            Bitmap originBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

            ExifInterface exif = new ExifInterface(Objects.requireNonNull(getContentResolver().openInputStream(uri)));


            // If the EXIF orientation tag is missing, 1 (normal) is used, so the image is then
            // handed on unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            currentBitmap = AppUtils.rotateByExif(originBitmap, orientation);
            imageView.setImageBitmap(currentBitmap);

            // Joins every layer's config in map order, separated by spaces, into the single string
            // the GL view takes.
            String filterConfigString = "";
            for (Map.Entry<Integer, String> entry : filterConfig.entrySet()) {
                filterConfigString += entry.getValue() + " ";
            }
            imageView.setFilterWithConfig(filterConfigString);


            // The unrotated decode is freed only when rotation produced a separate bitmap. If it
            // is the same object, it is still being shown.
            if (currentBitmap != originBitmap) {
                originBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the panel of the chosen tool, or closes it when it is already open
    public void setEditMode(EditMode editMode) {
        // Cases 0 to 4 all reuse filterView with a different adapter, so moving between two of
        // these panels does not slide filterView down. The adapter is swapped in place and
        // filterView slides up again.
        switch (editMode.ordinal()) {
            case 0:
                this.filterView.setAdapter(this.filterAdapter);
                if (this.currentMode == EditMode.TIME) {
                    slideDown(this.timerLayout);
                } else if (this.currentMode == EditMode.ADJUST) {
                    slideDown(this.adjustLayout);
                } else if (this.currentMode == EditMode.FILTER) {
                    slideDown(this.filterView);
                }
                if (this.currentMode == EditMode.FILTER) {
                    this.currentMode = EditMode.NONE;
                    intensitySlider.setVisibility(8);
                    break;
                }
                // Opening a panel makes that adapter's selected item current and scrolls two items
                // ahead of it into view.
                slideUp(this.filterView);
                this.currentMode = EditMode.FILTER;
                this.currentFilter = this.filterAdapter.items.get(this.filterAdapter.selectedPosition);
                intensitySlider.setVisibility(View.VISIBLE);
                this.filterView.scrollToPosition(getAdjustedIndex(this.filterAdapter));
                break;
            case 1:
                this.filterView.setAdapter(this.dustAdapter);
                if (this.currentMode == EditMode.TIME) {
                    slideDown(this.timerLayout);
                } else if (this.currentMode == EditMode.ADJUST) {
                    slideDown(this.adjustLayout);
                } else if (this.currentMode == EditMode.DUST) {
                    slideDown(this.filterView);
                }
                if (this.currentMode == EditMode.DUST) {
                    this.currentMode = EditMode.NONE;
                    intensitySlider.setVisibility(8);
                    break;
                }
                slideUp(this.filterView);
                this.currentMode = EditMode.DUST;
                this.currentFilter = this.dustAdapter.items.get(this.dustAdapter.selectedPosition);
                intensitySlider.setVisibility(View.VISIBLE);
                this.filterView.scrollToPosition(getAdjustedIndex(this.dustAdapter));
                break;
            case 2:
                this.filterView.setAdapter(this.lightAdapter);
                if (this.currentMode == EditMode.TIME) {
                    slideDown(this.timerLayout);
                } else if (this.currentMode == EditMode.ADJUST) {
                    slideDown(this.adjustLayout);
                } else if (this.currentMode == EditMode.LIGHT) {
                    slideDown(this.filterView);
                }
                if (this.currentMode == EditMode.LIGHT) {
                    this.currentMode = EditMode.NONE;
                    intensitySlider.setVisibility(8);
                    break;
                }
                slideUp(this.filterView);
                this.currentMode = EditMode.LIGHT;
                this.currentFilter = this.lightAdapter.items.get(this.lightAdapter.selectedPosition);
                intensitySlider.setVisibility(View.VISIBLE);
                this.filterView.scrollToPosition(getAdjustedIndex(this.lightAdapter));
                break;
            case 3:
                this.filterView.setAdapter(this.maskAdapter);
                if (this.currentMode == EditMode.TIME) {
                    slideDown(this.timerLayout);
                } else if (this.currentMode == EditMode.ADJUST) {
                    slideDown(this.adjustLayout);
                } else if (this.currentMode == EditMode.MASK) {
                    slideDown(this.filterView);
                }
                if (this.currentMode == EditMode.MASK) {
                    this.currentMode = EditMode.NONE;
                    intensitySlider.setVisibility(8);
                    break;
                }
                slideUp(this.filterView);
                this.currentMode = EditMode.MASK;
                this.currentFilter = this.maskAdapter.items.get(this.maskAdapter.selectedPosition);
                intensitySlider.setVisibility(View.VISIBLE);
                this.filterView.scrollToPosition(getAdjustedIndex(this.maskAdapter));
                break;
            case 4:
                this.filterView.setAdapter(this.gradientAdapter);
                if (this.currentMode == EditMode.TIME) {
                    slideDown(this.timerLayout);
                } else if (this.currentMode == EditMode.ADJUST) {
                    slideDown(this.adjustLayout);
                } else if (this.currentMode == EditMode.GRADIENT) {
                    slideDown(this.filterView);
                }
                if (this.currentMode == EditMode.GRADIENT) {
                    this.currentMode = EditMode.NONE;
                    intensitySlider.setVisibility(8);
                    break;
                }
                slideUp(this.filterView);
                this.currentMode = EditMode.GRADIENT;
                this.currentFilter = this.gradientAdapter.items.get(this.gradientAdapter.selectedPosition);
                intensitySlider.setVisibility(View.VISIBLE);
                this.filterView.scrollToPosition(getAdjustedIndex(this.gradientAdapter));
                break;
            case 5:
                if (this.currentMode == EditMode.TIME) {
                    slideDown(this.timerLayout);
                } else if (this.currentMode == EditMode.ADJUST) {
                    slideDown(this.adjustLayout);
                } else if (this.currentMode != EditMode.NONE) {
                    slideDown(this.filterView);
                }
                if (this.currentMode != EditMode.TIME) {
                    slideUp(this.timerLayout);
                    this.currentMode = EditMode.TIME;
                    intensitySlider.setVisibility(View.GONE);
                    break;
                }
                this.currentMode = EditMode.NONE;
                intensitySlider.setVisibility(View.GONE);
                break;
            case 6:
                if (this.currentMode == EditMode.TIME) {
                    slideDown(this.timerLayout);
                } else if (this.currentMode == EditMode.ADJUST) {
                    slideDown(this.adjustLayout);
                } else if (this.currentMode != EditMode.NONE) {
                    slideDown(this.filterView);
                }
                if (this.currentMode != EditMode.ADJUST) {
                    slideUp(this.adjustLayout);
                    this.currentMode = EditMode.ADJUST;
                    intensitySlider.setVisibility(View.GONE);
                    break;
                }
                this.currentMode = EditMode.NONE;
                intensitySlider.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs after every case. currentFilter can still hold the last filter item after the date
        // or adjust panel opens. An item with empty text or id 0 never shows the slider.
        if (this.currentFilter != null) {
            intensitySlider.setProgress(((float) this.currentFilter.intensity) / 100.0f);
            if (this.currentFilter.text.isEmpty() || this.currentFilter.id == 0) {
                intensitySlider.setVisibility(8);
            }
        }
    }

    /**
     * The OK button passes the chosen colour as an int to onColorSelected. Live changes and Cancel
     * are ignored.
     */
    public void colorClick(View view) {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(this.selectedColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorChangedListener(changedColor -> {})
                .setPositiveButton("OK", this::onColorSelected)
                .setNegativeButton("Cancel", (dialogInterface, which) -> {})
                .build()
                .show();
    }

    /**
     * The picked colour is stored, and it is applied to both the colour circle and the date text.
     */
    public void onColorSelected(DialogInterface dialogInterface, int i, Integer[] numArr) {
        this.selectedColor = i;
        this.colorCircle.setFillColor(this.selectedColor);
        this.dateText.setTextColor(this.selectedColor);
        String str = this.dateFormat;
        int hashCode = str.hashCode();
        if (hashCode != 1429987840) {
            if (hashCode != 1682214976) {
                if (hashCode == 2027969024 && str.equals("dd MM yy")) {
                }
            } else {
                str.equals("MM dd yy");
            }
        } else {
            str.equals("yy MM dd");
        }
    }

    /**
     * Formats the item's text with its intensity (0..100) as MessageFormat argument 0, stores it
     * under filter.id, and then re-applies the whole joined config. For that reason, a change to
     * one layer leaves the others as they were.
     */
    @Override
    public void onFilterChanged(FilterItem filter) {
        this.filterConfig.put(filter.id, MessageFormat.format(filter.text, filter.intensity));

        intensitySlider.setProgress(((float) filter.intensity) / 100.0f);
        intensitySlider.setVisibility(View.VISIBLE);
        currentFilter = filter;
        // Items with empty text or id 0 have no intensity, so the slider is hidden for them.
        if (filter.text.isEmpty() || currentFilter.id == 0)
            intensitySlider.setVisibility(View.GONE);
        String filterConfigString = "";
        for (Map.Entry<Integer, String> entry : this.filterConfig.entrySet()) {
            filterConfigString = filterConfigString + entry.getValue() + " ";
        }
        this.imageView.setFilterWithConfig(filterConfigString);
    }

    @Override
    public void onBackPressed() {
        EditMode editMode = EditMode.NONE;
        EditMode mode = this.currentMode;
        if (mode == null) {
            super.onBackPressed();
            return;
        }
        // Ordinals 0 to 4 share filterView, while 5 is the date panel and 6 the adjust panel.
        // Ordinal 7 sets the mode to null and shows a hint, so the next press takes the null
        // branch and leaves through super.
        switch (mode.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                slideDown(this.filterView);
                this.currentMode = editMode;
                return;
            case 5:
                slideDown(this.timerLayout);
                this.currentMode = editMode;
                return;
            case 6:
                slideDown(this.adjustLayout);
                this.currentMode = editMode;
                return;
            case 7:
                this.currentMode = null;
                Toast.makeText(getApplicationContext(), "Press one more time to exit", 0).show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImageGLSurfaceView.DisplayMode drawmode = ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT;
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and flag 1024 is FLAG_FULLSCREEN. Both are set
        // before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.edit_layout);

        Intent intent = getIntent();
        // Each extra is a list index, keyed by the same digit used for that layer in filterConfig
        // ("0" filter, "1" light, "2" dust, "3" gradient, "4" mask). Intensities default to 80 for
        // light, 100 for dust, 25 for mask and 40 for gradient, and the filter always starts at
        // 100.
        int filterIndex = intent.getIntExtra("0", 0);
        int dustIndex = intent.getIntExtra("2", 0);
        int dustIntensive = intent.getIntExtra("2_intensive", 100);
        int lightIndex = intent.getIntExtra("1", 0);
        int lightIntensive = intent.getIntExtra("1_intensive", 80);
        int maskIndex = intent.getIntExtra("4", 0);
        int maskIntensive = intent.getIntExtra("4_intensive", 25);
        int gradientIndex = intent.getIntExtra("3", 0);
        int gradientIntensive = intent.getIntExtra("3_intensive", 40);
        String path2 = intent.getStringExtra("path");
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.save).setOnClickListener(this::onSaveClick);
        this.filterConfig = new LinkedHashMap<>();
        // Key 5 starts empty, reserving the first place in the joined string.
        this.filterConfig.put(5, "");
        this.filterConfig.put(0, MessageFormat.format(((FilterItem) CameraUtils.getFilterPresets().get(filterIndex)).text, 100));
        this.filterConfig.put(2, MessageFormat.format(((FilterItem) CameraUtils.getDustOverlays().get(dustIndex)).text, dustIntensive));
        this.filterConfig.put(1, MessageFormat.format(((FilterItem) CameraUtils.getLightOverlays().get(lightIndex)).text, lightIntensive));
        this.filterConfig.put(3, MessageFormat.format(((FilterItem) CameraUtils.getGradientOverlays().get(gradientIndex)).text, gradientIntensive));
        this.filterConfig.put(4, MessageFormat.format(((FilterItem) CameraUtils.getMaskOverlays().get(maskIndex)).text, maskIntensive));

        this.intensitySlider = findViewById(R.id.intensive);
        this.intensitySlider.setVisibility(View.GONE);

        this.dateFormatView = findViewById(R.id.dateTimeFormat);

        this.dateFormats = new ArrayList<>();
        this.dateFormats.add("MM dd yy");
        this.dateFormats.add("dd MM yy");
        this.dateFormats.add("yy MM dd");
        this.dateFormats.add("dd/MM/yyyy");
        this.dateFormats.add("dd-MMM-yyyy");
        this.dateFormats.add("E, MMM dd yyyy");
        this.dateFormats.add("dd MM yy HH:mm:ss");
        this.dateFormats.add("yy MM dd HH:mm:ss");
        this.dateFormats.add("dd-MMM-yyyy HH:mm:ss");
        this.dateFormats.add("E, MMM dd yyyy HH:mm:ss");

        // A tapped format re-renders the stamp with it and then becomes the current pattern.
        this.dateFormatAdapter = new TimeAdapter(this, new TimeCallback() {
            public void onDateFormatChanged(String str) {
                EditPhotoMainActivity.this.dateText.setText(AppUtils.formatDate(EditPhotoMainActivity.this.selectedDate, str));
                EditPhotoMainActivity.this.dateFormat = str;
            }
        }, this.dateFormats);
        this.selectedDate = Calendar.getInstance().getTime();
        this.dateFormatView.setAdapter(this.dateFormatAdapter);
        // Orientation 0 is HORIZONTAL, and the other lists below use it too.
        this.dateFormatView.setLayoutManager(new LinearLayoutManager(this, 0, false));

        this.colorCircle = findViewById(R.id.color);

        MaterialSpinner materialSpinner = findViewById(R.id.dateDialog);
        materialSpinner.setItems(new String[]{"No Date",
                "Current (" + new SimpleDateFormat("MM/dd/yy").format(new Date()) + ")", "Pick a date"});
        materialSpinner.setSelectedIndex(1);
        materialSpinner.setOnItemSelectedListener(this::onDateModeSelected);

        this.colorButton = findViewById(R.id.color);
        this.colorButton.setOnClickListener(this::colorClick);

        RecyclerView tools = findViewById(R.id.rvConstraintTools);
        tools.setLayoutManager(new LinearLayoutManager(this, 0, false));
        tools.setAdapter(this.toolsAdapter);

        this.dateText = findViewById(R.id.time);
        // Black shadow, offset 4 px right and down, with radius 3.
        this.dateText.setShadowLayer(3.0f, 4.0f, 4.0f, Color.BLACK);
        this.dateText.setText(AppUtils.formatDate(this.selectedDate, this.dateFormat));
        this.adjustLayout = findViewById(R.id.adjust);
        this.adjustSeekBar = findViewById(R.id.adjustLevel);

        RecyclerView rvAdjustView = (RecyclerView) findViewById(R.id.rvAdjustView);
        rvAdjustView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        rvAdjustView.setHasFixedSize(true);
        this.adjustAdapter = new AdjustAdapter(getApplicationContext(), this);
        rvAdjustView.setAdapter(this.adjustAdapter);
        this.timerLayout = findViewById(R.id.timer);

        // Each adapter starts at the index from the intent, and the layers that have an intensity
        // carry it on that item. This way the slider shows the incoming value when the panel
        // opens.
        this.dustAdapter = new FilterAdapter(this, this, CameraUtils.getDustOverlays());
        this.dustAdapter.selectedPosition = dustIndex;

        this.dustAdapter.items.get(dustIndex).intensity = dustIntensive;

        this.filterAdapter = new FilterAdapter(this, this, CameraUtils.getFilterPresets());
        this.filterAdapter.selectedPosition = filterIndex;

        this.lightAdapter = new FilterAdapter(this, this, CameraUtils.getLightOverlays());
        this.lightAdapter.selectedPosition = lightIndex;
        this.lightAdapter.items.get(lightIndex).intensity = lightIntensive;

        this.maskAdapter = new FilterAdapter(this, this, CameraUtils.getMaskOverlays());
        this.maskAdapter.selectedPosition = maskIndex;
        this.maskAdapter.items.get(maskIndex).intensity = maskIntensive;

        this.gradientAdapter = new FilterAdapter(this, this, CameraUtils.getGradientOverlays());
        this.gradientAdapter.selectedPosition = gradientIndex;
        this.gradientAdapter.items.get(gradientIndex).intensity = gradientIntensive;

        this.filterView = findViewById(R.id.rvFilterView);


        this.imageView = findViewById(R.id.mainImageView);
        this.imageView.setDisplayMode(drawmode);
        this.imageView.setSurfaceCreatedCallback(() -> loadImage(path2));
        // The filter is re-applied only when the slider is released, not while it is dragged. For
        // example, a progress of 0.456 becomes intensity 45 after truncation.
        this.intensitySlider.setOnSliderProgressChangeListener(new VerticalSlider.SliderListener() {
            @Override
            public void onSliderReleased() {
                if (EditPhotoMainActivity.this.currentFilter != null) {
                    EditPhotoMainActivity.this.currentFilter.intensity = (int) (EditPhotoMainActivity.this.intensitySlider.getProgress() * 100.0f);
                    EditPhotoMainActivity.this.onFilterChanged(EditPhotoMainActivity.this.currentFilter);
                    return;
                }
                EditPhotoMainActivity.this.intensitySlider.setVisibility(8);
            }

            @Override
            public void onProgressChanged(float progress) {

            }
        });
        this.imageView.setDisplayMode(drawmode);

        // Adjust seek bar works on a -50..50 degree range
        DegreeSeekBar seekBar = this.adjustSeekBar;
        seekBar.minDegrees = -50;
        seekBar.maxDegrees = 50;
        int currentDegrees = seekBar.currentDegrees;
        // A starting value outside the new range is reset to the midpoint, which is 0.
        if (currentDegrees > 50 || currentDegrees < -50) {
            seekBar.currentDegrees = (seekBar.minDegrees + seekBar.maxDegrees) / 2;
        }
        // Moves the drawn scale so that the current degree lines up with the marker, then requests
        // a redraw.
        seekBar.scrollOffset = (int) (seekBar.currentDegrees * seekBar.pointSpacing / seekBar.degreeStep);
        seekBar.invalidate();
        this.adjustSeekBar.setScrollingListener(new DegreeSeekBar.ScrollingListener() {});


        this.progressDialog = new KProgressHUD(this);
        this.progressDialog.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
        this.progressDialog.setDimAmount(1.0f);
        this.progressDialog.setLabel("Saving...");
        this.progressDialog.setMaxProgress(100);


        // slideDown needs the measured height, which is 0 before layout. The panels are therefore
        // hidden, pushed below their height once the root has laid out, and shown again after one
        // second, so they never appear at rest on screen.
        adjustLayout.setAlpha(0);
        filterView.setAlpha(0);
        timerLayout.setAlpha(0);
        findViewById(R.id.activitylayout).post(new Runnable() {
            @Override
            public void run() {
                slideDown(adjustLayout);
                slideDown(filterView);
                slideDown(timerLayout);
            }
        });

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustLayout.setAlpha(1);
                filterView.setAlpha(1);
                timerLayout.setAlpha(1);
            }
        }, 1000);

        AdsManager adsManager = AdsManager.getInstance();
        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_container);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        LinearLayout adContainer = findViewById(R.id.banner_container);
        try {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ads_admob_banner));
            adContainer.addView(adView);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The adaptive banner takes its width in dp. For example, 1080 px at density 2.625
            // gives 411 dp.
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density)));
            adView.loadAd(new AdRequest.Builder().build());
            // The shimmer placeholder runs while the banner loads, and the listener is given both
            // the container and the shimmer.
            adView.setAdListener(new BannerAdListener(adsManager, adContainer, shimmerFrameLayout));
        } catch (Exception e) {
            // The banner is optional, failures are ignored
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageGLSurfaceView view = imageView;
        // The image handler is released on the GL thread, queued before the view pauses its
        // rendering.
        if (view.mImageHandler != null) {
            view.queueEvent(new ReleaseImageHandlerEvent(view));
        }
        imageView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // This handles the result regardless of request code. An empty result or a first result
        // other than PERMISSION_GRANTED (0) shows a dialog that cannot be cancelled, and its
        // button dismisses it and calls CameraUtils.checkCameraPermission.
        if (iArr.length == 0 || iArr[0] != 0) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.permission_storage, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setView(inflate);
            AlertDialog alertDialog = builder.create();
            inflate.findViewById(R.id.oki).setOnClickListener(view -> {
                alertDialog.dismiss();
                CameraUtils.checkCameraPermission(this);
            });
            // A ColorDrawable of colour 0 is transparent, so only the inflated layout is visible.
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.show();
        }
    }

    /**
     * Scrolls so that two items come before the selected one. For example, position 5 gives 3, and
     * positions 0 to 2 give 0.
     */
    public final int getAdjustedIndex(FilterAdapter filterAdapter) {
        int selectedFilterIndex = filterAdapter.selectedPosition;
        return selectedFilterIndex <= 2 ? 0 : selectedFilterIndex - 2;
    }

    /**
     * Moves the view down by its own height from its resting place. slideUp reverses this.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, (float) view.getHeight()}).start();
    }

    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) view.getHeight(), 0.0f}).start();
    }

    public void setCurrentDegrees(AdjustAdapter.AdjustItem adjustItem) {
        DegreeSeekBar seekBar = this.adjustSeekBar;
        float currentValue = adjustItem.value;
        float minValue = adjustItem.minimum;
        float maxValue = adjustItem.maximum;
        // Maps the value from its range onto -50..50 degrees
        seekBar.setCurrentDegrees((int) ((currentValue - minValue) / ((maxValue - (minValue + maxValue) / 2.0f) / 50.0f)) - 50);
    }

    /**
     * Returns a new bitmap with the original's size and config. The watermark is placed at the
     * bottom right, 22 dp from the right edge and 17 dp from the bottom, with the dp converted to
     * pixels on the bitmap.
     */
    public Bitmap addWatermark(Bitmap originBitmap, Bitmap watermark) {
        Bitmap result = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), originBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(originBitmap, 0, 0, null);
        canvas.drawBitmap(watermark, (originBitmap.getWidth() - watermark.getWidth()) - AppUtils.dpToPx(getApplicationContext(), 22), (originBitmap.getHeight() - watermark.getHeight()) - AppUtils.dpToPx(getApplicationContext(), 17), null);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // currentBitmap is still null if no image was loaded.
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes GL rendering, which onPause suspended.
        imageView.onResume();

    }


}
