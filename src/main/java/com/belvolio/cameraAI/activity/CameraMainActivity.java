/*
 * Runs the camera screen: a live GL preview with stacked filter layers, a tool bar that swaps five
 * FilterAdapters into one horizontal list, an intensity slider, a timed capture that crops to the
 * chosen aspect ratio, and a hand-off to EditPhotoMainActivity. Layer configs live in
 * filterConfigs under keys 0 to 4, and every change rebuilds one space-joined config string. That
 * string is handed to cameraView.setFilterWithConfig inside queueEvent, so it runs on the view's
 * GL thread. If the recorder is not ready yet, applyFilterConfigs retries every 500 ms until it
 * is. The screen also starts ads, offers a gallery picker, and may show a feedback dialog on back
 * press.
 */
package com.belvolio.cameraAI.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.manager.AdsListener;
import app.ads.manager.AdsManager;
import app.ads.manager.FeedbackDialog;
import app.camera.util.AppUtils;
import app.camera.util.CameraUtils;
import app.camera.util.ImageSaver;
import app.editor.tools.FilterAdapter;
import app.camera.util.model.FilterItem;
import app.camera.util.helper.permission.CameraPermissions;

import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.google.android.gms.ads.MobileAds;

import com.belvolio.cameraAI.R;
import com.belvolio.cameraAI.util.picker.PhotoPickerActivity;
import com.belvolio.cameraAI.view.VerticalSlider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;
import org.wysaid.view.PictureTakenCallback;
import org.wysaid.view.ReleaseRecorderEvent;
import org.wysaid.view.SwitchCameraEvent;

/**
 * Adapters call back into onFilterChanged through FilterCallback. The top buttons and the shutter
 * all go through onClick.
 */
public class CameraMainActivity extends AppCompatActivity implements FilterAdapter.FilterCallback, View.OnClickListener {

    /**
     * All filter changes reach this view through queueEvent, so setFilterWithConfig runs on the GL
     * thread rather than the UI thread.
     */
    public CameraRecordGLSurfaceView cameraView;
    public ImageView focusView;
    public ImageView flashIcon;
    public ImageView clockIcon;
    public RelativeLayout overlayLayout;
    public KProgressHUD progressDialog;

    public int screenWidth;
    /**
     * Set to 25dp in pixels in onCreate. It is subtracted from a touch point to get the
     * indicator's left and top margins.
     */
    public int focusHalfSize;
    /**
     * The item whose intensity the slider edits. It stays null until a tool or filter is picked,
     * which is why the slider's release handler checks it.
     */
    public FilterItem currentFilter;

    public View paddingTopView;
    public LinearLayout topFunctionLayout;


    /**
     * The five adapters share the single recyclerView, and onToolClick swaps in the one for the
     * tapped tool. Each selectedPosition is also sent to the editor after capture.
     */
    public FilterAdapter filterAdapter;
    public FilterAdapter dustAdapter;
    public FilterAdapter lightAdapter;
    public FilterAdapter maskAdapter;
    public FilterAdapter gradientAdapter;
    public TextView ratioValue;

    public TextView countDownText;
    /**
     * Both lists are filled in onCreate. The index fields below pick entries modulo the list size.
     */
    public List<TimerOption> timerOptions = new ArrayList<>();
    public List<AspectRatio> ratios = new ArrayList<>();

    /**
     * Only ever incremented and read as ratioIndex % 3. With the list order 4:5, 3:4, 1:1, a value
     * of 0 gives 4:5 and a value of 4 gives 3:4.
     */
    public int ratioIndex = 0;
    /**
     * Read as timerIndex % timerOptions.size(). With five options, a value of 7 selects FIVE.
     */
    public int timerIndex = 0;
    public boolean flashOn = false;

    /**
     * Width:height pairs shown in ratioValue. The crop and overlay code switch on the constant
     * itself rather than reading these numbers.
     */
    public enum AspectRatio {
        R_1_1(1, 1),
        R_3_4(3, 4),
        R_4_5(4, 5);

        public int widthRatio;
        public int heightRatio;

        AspectRatio(int widthRatio, int heightRatio) {
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }
    }

    /**
     * The delay in seconds before capture, plus the icon shown on the clock button for that delay.
     */
    public enum TimerOption {
        NONE(0, R.drawable.ic_clock),
        THREE(3, R.drawable.ic_circle_three),
        FIVE(5, R.drawable.ic_circle_five),
        NINE(9, R.drawable.ic_circle_nine),
        FIFTEEN(15, R.drawable.ic_circle_fifteen);

        public int seconds;
        public int iconRes;

        TimerOption(int seconds, int iconRes) {
            this.seconds = seconds;
            this.iconRes = iconRes;
        }
    }

    /**
     * Receives the captured photo; null when the capture failed.
     */
    public interface CaptureListener {
        void onPictureTaken(Bitmap bitmap);
    }

    /**
     * The six tool buttons. onToolClick walks this list to clear every item other than the one
     * tapped.
     */
    public List<ToolItem> functionItems;
    public RecyclerView recyclerView;

    /**
     * Binds one tool button, its icon and its label. The item also tracks whether that tool's list
     * is open.
     */
    public class ToolItem {
        public boolean selected;
        public RelativeLayout container;
        public ImageView icon;
        public TextView label;
        public int iconRes;

        /**
         * The views are cast to RelativeLayout, ImageView and TextView, so the layout must use
         * those types. The highlighted icon is kept only in the click lambda, because the plain
         * icon is all the reset loop needs.
         */
        public ToolItem(View container, View icon, View label, int iconRes, int selectedIconRes) {
            this.container = (RelativeLayout) container;
            this.icon = (ImageView) icon;
            this.label = (TextView) label;
            this.iconRes = iconRes;

            container.setOnClickListener((v) -> onToolClick(v, selectedIconRes));
        }

        /**
         * Toggles this tool, resets the others, and shows the matching list. Tapping Light while
         * closed selects it, highlights it, loads lightAdapter and slides the list up. Tapping it
         * again leaves every item reset and the list hidden. The none button never becomes
         * selected.
         */
        public void onToolClick(View v, int selectedIconRes) {
            if (v.getId() != R.id.none) {
                selected = !selected;
            }

            // The list always slides down first and slides back up at the end only if a tool is
            // selected. Switching tools therefore animates out and then in.
            slideDown(recyclerView);

            if (selected) {
                icon.setImageResource(selectedIconRes);
                label.setTextColor(Color.parseColor("#00aeef"));
            }
            // The just-selected item is skipped. If this item was just deselected, it is reset
            // along with the rest.
            for (ToolItem itemn : functionItems) {
                if (selected && this == itemn) continue;
                itemn.icon.setImageResource(itemn.iconRes);
                itemn.label.setTextColor(Color.BLACK);
                itemn.selected = false;
            }
            switch (v.getId()) {
                case R.id.light:
                    // currentFilter becomes the adapter's selected item, so the slider below shows
                    // and edits that item's intensity.
                    currentFilter = lightAdapter.items.get(lightAdapter.selectedPosition);
                    recyclerView.setAdapter(lightAdapter);
                    // Scrolls so that the selected entry sits with up to two entries before it.
                    recyclerView.scrollToPosition(getAdjustedIndex(lightAdapter));
                    break;
                case R.id.dust:
                    currentFilter = dustAdapter.items.get(dustAdapter.selectedPosition);
                    recyclerView.setAdapter(dustAdapter);
                    recyclerView.scrollToPosition(getAdjustedIndex(dustAdapter));
                    break;
                case R.id.mask:
                    currentFilter = maskAdapter.items.get(maskAdapter.selectedPosition);
                    recyclerView.setAdapter(maskAdapter);
                    recyclerView.scrollToPosition(getAdjustedIndex(maskAdapter));
                    break;
                case R.id.filter:
                    // The filter tool takes its item from CameraUtils.getFilterPresets() at the
                    // adapter's position, not from filterAdapter.items.
                    currentFilter = (CameraUtils.getFilterPresets()).get(filterAdapter.selectedPosition);
                    recyclerView.setAdapter(filterAdapter);
                    recyclerView.scrollToPosition(getAdjustedIndex(filterAdapter));
                    break;
                case R.id.gradient:
                    currentFilter = gradientAdapter.items.get(gradientAdapter.selectedPosition);
                    recyclerView.setAdapter(gradientAdapter);
                    recyclerView.scrollToPosition(getAdjustedIndex(gradientAdapter));
                    break;
                // Clears all layers. The map is re-seeded with empty strings, an empty-text item
                // is passed through onFilterChanged so the GL config is rebuilt from the cleared
                // map, and every adapter goes back to position 0.
                case R.id.none:
                    slideDown(recyclerView);
                    initFilterConfigs();
                    FilterItem filterItem = new FilterItem();
                    filterItem.text = "";
                    onFilterChanged(filterItem);
                    lightAdapter.selectedPosition = 0;
                    dustAdapter.selectedPosition = 0;
                    maskAdapter.selectedPosition = 0;
                    gradientAdapter.selectedPosition = 0;
                    filterAdapter.selectedPosition = 0;
                    currentFilter = filterItem;
                    intensitySlider.setVisibility(View.GONE);
                    break;
                default:
            }
            if (selected) {
                slideUp(recyclerView);
                // Items with empty config text or id 0 have no strength to tune, so the slider
                // stays hidden for them.
                if(!currentFilter.text.isEmpty() && currentFilter.id != 0) {
                    intensitySlider.setVisibility(View.VISIBLE);
                    // Intensity is kept as an int from 0 to 100, while the slider takes a float
                    // from 0 to 1. An intensity of 75 becomes 0.75.
                    intensitySlider.setProgress(currentFilter.intensity / 100f);
                } else {
                    intensitySlider.setVisibility(View.GONE);
                }
            } else {
                intensitySlider.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Positions 0 to 2 map to 0, and a higher position maps to two less. Selected position 5
     * scrolls to 3, so two entries show before it.
     */
    public int getAdjustedIndex(FilterAdapter adapter) {
        int position = adapter.selectedPosition;
        if (position <= 2) {
            return 0;
        } else {
            return position - 2;
        }
    }

    /**
     * Opens the single-photo picker once read-storage permission is held. Without the permission,
     * it only requests it and returns, so the user has to tap again after granting.
     */
    public void openGallery(View view) {
        Intent intent = new Intent();
        // This code must match the literal 233 checked in onActivityResult.
        int CAN_SELECT_PHOTO = 233;

        Bundle mBundle = new Bundle();
        // Extras passed to PhotoPickerActivity: one photo at most, no preview step, and no camera
        // tile.
        mBundle.putInt("MAX_COUNT", 1);
        mBundle.putBoolean("PREVIEW_ENABLED", false);
        mBundle.putBoolean("SHOW_CAMERA", false);

        boolean storagePermission = ContextCompat.checkSelfPermission(CameraMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!storagePermission) {
            // Request code 2. onRequestPermissionsResult ignores the code and only reacts to
            // denial.
            ActivityCompat.requestPermissions(this, CameraPermissions.STORAGE_PERMISSIONS, 2);
        }
        if (storagePermission) {
            intent.setClass(CameraMainActivity.this, PhotoPickerActivity.class);
            intent.putExtras(mBundle);
            startActivityForResult(intent, CAN_SELECT_PHOTO);
        }
    }

    /**
     * The picker's answer: the chosen photo opens in the editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request is handled. Of the returned paths, only the first is used.
        if (requestCode == 233 && resultCode == RESULT_OK && data != null) {
            List<String> photos = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            if (photos != null && !photos.isEmpty()) {
                Intent intent = new Intent(this, EditPhotoMainActivity.class);
                intent.putExtra("path", photos.get(0));
                startActivity(intent);
            }
        }
    }

    /**
     * Deletes the direct children of the app's external cache directory. onCreate runs this on a
     * background thread. File.delete removes files and empty directories only, and its return
     * value and any exception are ignored.
     */
    public void clearExternalCache() {
        Context context = getApplicationContext();
        try {
            File cacheDir = context.getExternalCacheDir();
            // Make sure it's a valid, existing directory
            if (cacheDir != null && cacheDir.isDirectory()) {
                File[] files = cacheDir.listFiles();
                // listFiles returns null on an I/O error, and this check covers that case as well
                // as an empty directory.
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the item's config under its id. MessageFormat puts the intensity into the {0}
     * placeholder and treats single quotes in the text as quoting. The slider is then synced to
     * the item.
     */
    @Override
    public void onFilterChanged(FilterItem filterItem) {
        filterConfigs.put(filterItem.id, MessageFormat.format(filterItem.text, filterItem.intensity));
        intensitySlider.setProgress(filterItem.intensity / 100f);
        intensitySlider.setVisibility(View.VISIBLE);
        currentFilter = filterItem;
        // The slider is made visible above and hidden here again for items with no tunable config.
        if (filterItem.text.isEmpty() || currentFilter.id == 0) {
            intensitySlider.setVisibility(View.GONE);
        }
        // The string is built on the GL thread from the map as it is at that moment. Entries join
        // in the map's insertion order (0, 2, 1, 3, 4), and trim removes only the outer spaces
        // left by empty entries.
        cameraView.queueEvent(() -> {
            String filterConfig = "";
            for (Map.Entry<Integer, String> configInt : filterConfigs.entrySet()) {
                filterConfig = filterConfig + configInt.getValue() + " ";
            }
            cameraView.setFilterWithConfig(filterConfig.trim());
        });
    }

    /**
     * When the device is online and the "Show_rate" preference is false, a feedback dialog is
     * shown instead of leaving. Otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            boolean isConnected = false;
            if (connMgr != null) {
                networkInfo = connMgr.getActiveNetworkInfo();
            }
            if (networkInfo != null) {
                // All three NetworkInfo checks must pass to count as online.
                if (networkInfo.isConnected() && networkInfo.isConnectedOrConnecting() && networkInfo.isAvailable()) {
                    isConnected = true;
                }
            }

            if (isConnected && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Show_rate", false)) {

                Dialog dialog = new FeedbackDialog(CameraMainActivity.this, getString(R.string.email_feedback), getString(R.string.Title_email), 1);

                // A null dialog window would throw here, and the catch below would then finish the
                // activity.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                dialog.show();

            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The order here matters. filterConfigs is seeded before the adapters, the ratio list and
     * layout views exist before updatePreviewRatio, and the slider is found before any ToolItem
     * can touch it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_layout);
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("CAMERA_AI", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // A counter in the "CAMERA_AI" preferences that starts at 1. The first launch therefore
        // stores 2.
        int count = sharedPreferences.getInt("counter", 1);
        count++;
        prefsEditor.putInt("counter", count);
        prefsEditor.apply();

        final Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(Color.BLACK);

        // The display width becomes screenWidth, which drives every preview and overlay height
        // below.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        initFilterConfigs();
        // Dust starts with item 1 applied under key 2, and filter presets start with item 1 under
        // key 0. Each adapter's selectedPosition is set to 1 to match. Light, mask and gradient
        // keep empty entries.
        filterConfigs.put(2, MessageFormat.format(CameraUtils.getDustOverlays().get(1).text, CameraUtils.getDustOverlays().get(1).intensity));
        dustAdapter = new FilterAdapter(this, this, CameraUtils.getDustOverlays());
        dustAdapter.selectedPosition = 1;

        filterConfigs.put(0, MessageFormat.format(CameraUtils.getFilterPresets().get(1).text, CameraUtils.getFilterPresets().get(1).intensity));
        filterAdapter = new FilterAdapter(this, this, CameraUtils.getFilterPresets());
        filterAdapter.selectedPosition = 1;
        lightAdapter = new FilterAdapter(this, this, CameraUtils.getLightOverlays());
        maskAdapter = new FilterAdapter(this, this, CameraUtils.getMaskOverlays());
        gradientAdapter = new FilterAdapter(this, this, CameraUtils.getGradientOverlays());

        //Add ads
        AdsManager adsManager = AdsManager.getInstance();
        String appId = getString(R.string.admob_app_id_pub);
        MobileAds.initialize(this, appId);
        adsManager.interstitialAd = new InterstitialAd(this);
        adsManager.interstitialAd.setAdUnitId(getString(R.string.ads_admob_full));
        // The listener is attached before loadAd, so load callbacks reach the manager.
        adsManager.interstitialAd.setAdListener(new AdsListener(adsManager));
        adsManager.loadAd();
        //Add aspect ratio list
        ratios.add(AspectRatio.R_4_5);
        ratios.add(AspectRatio.R_3_4);
        ratios.add(AspectRatio.R_1_1);

        //Add timer option list
        timerOptions.add(TimerOption.NONE);
        timerOptions.add(TimerOption.THREE);
        timerOptions.add(TimerOption.FIVE);
        timerOptions.add(TimerOption.NINE);
        timerOptions.add(TimerOption.FIFTEEN);

        screenWidth = size.x;
        focusHalfSize = AppUtils.dpToPx(getApplicationContext(), 25);
        // Lets the native filter library load images it names from the app's assets. It is set
        // before any filter config is applied.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);

        // Shown when the countdown ends and dismissed once the cropped photo is saved.
        progressDialog = new KProgressHUD(this);
        progressDialog.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
        progressDialog.setDimAmount(1.0f);
        progressDialog.setLabel("Processing...");
        progressDialog.setMaxProgress(100);

        intensitySlider = findViewById(R.id.intensive);
        intensitySlider.setVisibility(View.GONE);
        // Intensity is applied only on release, so the GL config is rebuilt once per drag and not
        // on every step.
        intensitySlider.setOnSliderProgressChangeListener(new VerticalSlider.SliderListener() {
            @Override
            public void onProgressChanged(float progress) {
            }

            @Override
            public void onSliderReleased() {
                if (currentFilter != null) {
                    // Converts the slider's 0 to 1 value back to 0 to 100. For example, 0.42
                    // becomes 42.
                    currentFilter.intensity = (int) (intensitySlider.getProgress() * 100f);
                    onFilterChanged(currentFilter);
                } else {
                    intensitySlider.setVisibility(View.GONE);
                }
            }
        });

        paddingTopView = findViewById(R.id.paddingTop);
        topFunctionLayout = findViewById(R.id.topFunction);
        overlayLayout = findViewById(R.id.cameraOverlay);
        countDownText = findViewById(R.id.countDown);
        countDownText.setVisibility(View.GONE);
        ImageView takeImage = findViewById(R.id.takePhoto);
        flashIcon = findViewById(R.id.flashIcon);
        ratioValue = findViewById(R.id.ratioValue);

        ViewGroup cameraViewContainer = findViewById(R.id.cameraView);
        cameraView = findViewById(R.id.myGLSurfaceView);

        // The preview starts on the back camera.
        cameraView.mIsCameraBackForward = true;
        cameraView.setFitFullView(false);
        cameraView.setZOrderOnTop(false);
        cameraView.setZOrderMediaOverlay(true);

        // Shrink the 480x640 preview size to fit into the maximum preview size
        CameraGLSurfaceView previewView = cameraView;
        int previewWidth = 480;
        int previewHeight = 640;
        // Scales 480x640 down uniformly when it exceeds the view's maximum, which keeps 3:4. A
        // maximum of 360x640 gives a scale of min(0.75, 1) = 0.75, so the size becomes 360x480.
        if (480 > previewView.maxPreviewWidth || 640 > previewView.maxPreviewHeight) {
            float scale = Math.min(previewView.maxPreviewWidth / 480f, previewView.maxPreviewHeight / 640f);
            previewWidth = (int) (480f * scale);
            previewHeight = (int) (640f * scale);
        }
        // The record and preferred preview sizes are set here, before the camera is opened from
        // onResume.
        previewView.mRecordWidth = previewWidth;
        previewView.mRecordHeight = previewHeight;
        CameraInstance previewCamera = CameraInstance.getInstance();
        previewCamera.mPreferPreviewWidth = previewWidth;
        previewCamera.mPreferPreviewHeight = previewHeight;

        // Choose the picture size, preferring at least 2592x1944
        CameraInstance pictureCamera = CameraInstance.getInstance();
        // Locks the shared CameraInstance while its parameters are read and written.
        synchronized (pictureCamera) {
            // With no device open, 2592x1944 is only recorded in the instance.
            if (pictureCamera.mCameraDevice == null) {
                pictureCamera.mPictureWidth = 2592;
                pictureCamera.mPictureHeight = 1944;
            } else {
                pictureCamera.mParams = pictureCamera.mCameraDevice.getParameters();
                List<Camera.Size> pictureSizes = pictureCamera.mParams.getSupportedPictureSizes();
                Collections.sort(pictureSizes, pictureCamera.comparatorBigger);
                Camera.Size pictureSize = null;
                // The first size is always taken. After that, each size of at least 2592x1944
                // replaces it, so the result is the last qualifying size in sorted order. For
                // [4000x3000, 3264x2448, 1280x720], the result is 3264x2448.
                for (Camera.Size candidate : pictureSizes) {
                    if (pictureSize != null && (candidate.width < 2592 || candidate.height < 1944)) {
                        continue;
                    }
                    pictureSize = candidate;
                }
                pictureCamera.mPictureWidth = pictureSize.width;
                pictureCamera.mPictureHeight = pictureSize.height;
                // If the device rejects the size, the error is logged and the chosen size stays
                // recorded.
                try {
                    pictureCamera.mParams.setPictureSize(pictureCamera.mPictureWidth, pictureCamera.mPictureHeight);
                    pictureCamera.mCameraDevice.setParameters(pictureCamera.mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ViewGroup.MarginLayoutParams imageViewParams = (ViewGroup.MarginLayoutParams) cameraViewContainer.getLayoutParams();
        // The preview container is always 3:4 portrait. A width of 1080 gives 1440.
        // updatePreviewRatio then sizes the overlay inside it.
        imageViewParams.height = screenWidth * 4 / 3;
        updatePreviewRatio();
        updateGridLines();
        focusView = findViewById(R.id.focus);
        focusView.setVisibility(View.GONE);

        // Each of these buttons, and the shutter, is handled by onClick.
        findViewById(R.id.swap).setOnClickListener(this);
        findViewById(R.id.flash).setOnClickListener(this);
        findViewById(R.id.ratio).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.timer).setOnClickListener(this);
        findViewById(R.id.grid).setOnClickListener(this);
        takeImage.setOnClickListener(this);
        clockIcon = findViewById(R.id.clock);

        functionItems = new ArrayList<>();

        // One ToolItem per tool. Each constructor wires its own click listener.
        functionItems.add(new ToolItem(findViewById(R.id.light), findViewById(R.id.light_icon), findViewById(R.id.light_name), R.drawable.ic_light, R.drawable.ic_light_selected));
        functionItems.add(new ToolItem(findViewById(R.id.dust), findViewById(R.id.dust_icon), findViewById(R.id.dust_name), R.drawable.ic_dust, R.drawable.ic_dust_selected));
        functionItems.add(new ToolItem(findViewById(R.id.mask), findViewById(R.id.mask_icon), findViewById(R.id.mask_name), R.drawable.ic_mask, R.drawable.ic_mask_selected));
        functionItems.add(new ToolItem(findViewById(R.id.filter), findViewById(R.id.filter_icon), findViewById(R.id.filter_name), R.drawable.ic_filter, R.drawable.ic_filter_selected));
        functionItems.add(new ToolItem(findViewById(R.id.gradient), findViewById(R.id.gradient_icon), findViewById(R.id.gradient_name), R.drawable.ic_gradient, R.drawable.ic_gradient_selected));
        functionItems.add(new ToolItem(findViewById(R.id.none), findViewById(R.id.none_icon), findViewById(R.id.none_name), R.drawable.ic_none, R.drawable.ic_none_selected));

        // A horizontal list whose adapter is set only when a tool is picked.
        recyclerView = findViewById(R.id.rvFilter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        findViewById(R.id.gallery).setOnClickListener(this::openGallery);
        // Only ACTION_DOWN is handled. focusAtPoint takes coordinates from 0 to 1, while the
        // indicator uses pixel margins and hides after 1 s. Returning true consumes every event.
        cameraView.setOnTouchListener((v, e) -> {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float x = e.getX() / cameraView.getWidth();
                    float y = e.getY() / cameraView.getHeight();
                    // The cast requires focusView to sit in a ConstraintLayout.
                    ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) focusView.getLayoutParams();
                    params.topMargin = (int) e.getY() - focusHalfSize;
                    params.leftMargin = (int) e.getX() - focusHalfSize;
                    focusView.setVisibility(View.VISIBLE);
                    focusView.postDelayed(() -> focusView.setVisibility(View.GONE), 1000);
                    cameraView.focusAtPoint(x, y, (result, cameraIvs) -> onAutoFocusResult(result));
                    break;
            }
            return true;
        });

        // Applies the seeded configs at once if the recorder exists. Otherwise applyFilterConfigs
        // retries every 500 ms.
        if (cameraView.getRecorder() != null) {
            cameraView.queueEvent(() -> {
                String filterConfig = "";
                for (Map.Entry<Integer, String> configInt : filterConfigs.entrySet()) {
                    filterConfig = filterConfig + configInt.getValue() + " ";
                }
                cameraView.setFilterWithConfig(filterConfig);
            });
        } else {
            cameraView.postDelayed(this::applyFilterConfigs, 500);
        }

        // Before the first layout pass, getHeight() returns 0, so here the list is offset only by
        // the 3dp margin.
        slideDown(recyclerView);
        new Thread(this::clearExternalCache).start();

        // If permission is denied, onRequestPermissionsResult shows the retry dialog.
        CameraUtils.checkCameraPermission(this);

    }

    public VerticalSlider intensitySlider;
    public boolean gridOn = false;

    /**
     * Replaces the map with a new one. This insertion order fixes the order in which layers are
     * concatenated. Later puts on these keys keep their position, and any other key is appended at
     * the end.
     */
    public void initFilterConfigs() {
        filterConfigs = new LinkedHashMap<>();
        filterConfigs.put(0, "");
        filterConfigs.put(2, "");
        filterConfigs.put(1, "");
        filterConfigs.put(3, "");
        filterConfigs.put(4, "");
    }

    public LinkedHashMap<Integer, String> filterConfigs;

    /**
     * Shows or hides the four grid lines together to follow gridOn.
     */
    public final void updateGridLines() {
        int visibility = gridOn ? View.VISIBLE : View.GONE;
        findViewById(R.id.line1).setVisibility(visibility);
        findViewById(R.id.line2).setVisibility(visibility);
        findViewById(R.id.line3).setVisibility(visibility);
        findViewById(R.id.line4).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swap: {
                // The facing flag is flipped first, then SwitchCameraEvent is queued to run on the
                // GL thread.
                cameraView.mIsCameraBackForward = !cameraView.mIsCameraBackForward;
                cameraView.queueEvent(new SwitchCameraEvent(cameraView));
                break;
            }
            case R.id.flash: {
                // The icon follows flashOn whether or not the camera accepts the mode.
                flashOn = !flashOn;
                flashIcon.setImageResource(flashOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);

                CameraRecordGLSurfaceView view = cameraView;
                String flashMode = flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
                synchronized (view) {
                    String msg = null;
                    if (!view.getContext().getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_CAMERA_FLASH)) {
                        msg = "No flash light is supported by current device!";
                    } else if (view.mIsCameraBackForward) {
                        Camera.Parameters cameraParameters = CameraInstance.getInstance().getParams();
                        if (cameraParameters == null) {
                            // This break leaves the switch and releases the lock without applying
                            // the mode.
                            break;
                        }

                        try {
                            // getSupportedFlashModes returns null when the camera has no flash
                            // modes. contains then throws, and the catch logs the message.
                            List<String> flashModes = cameraParameters.getSupportedFlashModes();
                            if (!flashModes.contains(flashMode)) {
                                Log.e("libCGE_java", "Invalid Flash Light Mode!!!");
                                break;
                            }

                            cameraParameters.setFlashMode(flashMode);
                            CameraInstance.getInstance().setParams(cameraParameters);
                        } catch (Exception e) {
                            msg = "Switch flash light failed, check if you're using front camera.";
                        }
                    }

                    if (msg != null) {
                        Log.e("libCGE_java", msg);
                    }
                }
                break;
            }
            case R.id.timer: {
                // Cycles through the timer options. The icon comes from the same modulo index that
                // the shutter reads.
                timerIndex++;
                clockIcon.setImageResource(timerOptions.get(timerIndex % timerOptions.size()).iconRes);
                break;
            }
            case R.id.grid: {
                gridOn = !gridOn;
                updateGridLines();
                break;
            }
            case R.id.takePhoto:
                countDownText.setText("");
                countDownText.setVisibility(View.VISIBLE);
                // Runs for seconds × 1000 ms with one-second ticks. NONE gives 0 ms, so onFinish
                // runs almost at once.
                new CountDownTimer(Math.max(timerOptions.get(timerIndex % timerOptions.size()).seconds, 0) * 1000, 1000) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        // Rounds up so the countdown shows 3, 2, 1. For example, 2999 ms left
                        // shows 3.
                        countDownText.setText("" + (millisUntilFinished / 1000 + 1));
                    }

                    @Override
                    public void onFinish() {
                        // Sets a rotation of 90 on the capture parameters, then takes the picture.
                        // The bitmap arrives in onPictureTaken, and a failure before the shot is
                        // reported there as null.
                        countDownText.setVisibility(View.GONE);
                        progressDialog.show();
                        CameraRecordGLSurfaceView view = cameraView;
                        synchronized (view) {
                            Camera.Parameters cameraParameters = CameraInstance.getInstance().getParams();
                            if (cameraParameters == null) {
                                Log.e("libCGE_java", "takePicture after release!");
                                onPictureTaken(null);
                                return;
                            }
                            try {
                                cameraParameters.setRotation(90);
                                CameraInstance.getInstance().setParams(cameraParameters);
                            } catch (Exception e) {
                                Log.e("libCGE_java", "Error when takePicture: " + e.toString());
                                onPictureTaken(null);
                                return;
                            }
                            CameraInstance.getInstance().mCameraDevice.takePicture(null, null, new PictureTakenCallback(view, true, "", 1.0F, this::onPictureTaken));
                        }
                    }

                    // Crops the capture to the current ratio by keeping the full width and a
                    // vertically centred band. A 1080x1440 capture at 4:5 gives 1080x1350 from
                    // rows 45 to 1395. At 1:1 it gives 1080x1080 from rows 180 to 1260. At 3:4 it
                    // keeps all rows.
                    public void onPictureTaken(Bitmap bitmap) {
                        // render and save bitmap
                        if (bitmap != null) {
                            // The ratio is read at capture time, so a change made during the
                            // countdown takes effect.
                            AspectRatio currentAspectRatio = ratios.get(ratioIndex % 3);
                            Bitmap outputBitmap = null;
                            if (currentAspectRatio == AspectRatio.R_1_1) {
                                //Create crop image 1:1
                                outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                            } else if (currentAspectRatio == AspectRatio.R_3_4) {
                                //Create crop image 3:4
                                outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth() * 4 / 3, Bitmap.Config.ARGB_8888);
                            } else if (currentAspectRatio == AspectRatio.R_4_5) {
                                //Create crop image 4:5
                                outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth() * 5 / 4, Bitmap.Config.ARGB_8888);
                            }
                            Canvas canvas = new Canvas(Objects.requireNonNull(outputBitmap));
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            Rect source = new Rect(0, (bitmap.getHeight() - outputBitmap.getHeight()) / 2, bitmap.getWidth(), (bitmap.getHeight() - outputBitmap.getHeight()) / 2 + outputBitmap.getHeight());
                            Rect dest = new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());
                            canvas.drawBitmap(bitmap, source, dest, null);
                            // The bitmap is saved before both bitmaps are recycled.
                            String path = ImageSaver.saveBitmapToCache(CameraMainActivity.this, outputBitmap);
                            bitmap.recycle();
                            outputBitmap.recycle();
                            progressDialog.dismiss();
                            Intent intent = new Intent(CameraMainActivity.this, EditPhotoMainActivity.class);
                            // Each layer's selected position and intensity go out under the same
                            // numbers used as filterConfigs keys: 0 filter, 2 dust, 1 light, 4
                            // mask, 3 gradient.
                            intent.putExtra("0", filterAdapter.selectedPosition);
                            intent.putExtra("0_intensive", filterAdapter.items.get(filterAdapter.selectedPosition).intensity);
                            intent.putExtra("2", dustAdapter.selectedPosition);
                            intent.putExtra("2_intensive", dustAdapter.items.get(dustAdapter.selectedPosition).intensity);
                            intent.putExtra("1", lightAdapter.selectedPosition);
                            intent.putExtra("1_intensive", lightAdapter.items.get(lightAdapter.selectedPosition).intensity);
                            intent.putExtra("4", maskAdapter.selectedPosition);
                            intent.putExtra("4_intensive", maskAdapter.items.get(maskAdapter.selectedPosition).intensity);
                            intent.putExtra("3", gradientAdapter.selectedPosition);
                            intent.putExtra("3_intensive", gradientAdapter.items.get(gradientAdapter.selectedPosition).intensity);
                            intent.putExtra("path", path);
                            startActivity(intent);
                        }
                    }
                }.start();
                break;
            case R.id.ratio:
                // change ratio
                ratioIndex++;
                // Moves to the next ratio in the cycle and resizes the overlay.
                updatePreviewRatio();
                break;
            // Focuses at the centre of the preview. The indicator stays visible for 1.5 s here.
            case R.id.settings:
                if (cameraView == null) {
                    return;
                }
                float focusX = cameraView.getWidth() / 2;
                float focusY = cameraView.getHeight() / 2;
                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) focusView.getLayoutParams();
                params.topMargin = (int) focusY - focusHalfSize;
                params.leftMargin = (int) focusX - focusHalfSize;
                focusView.setVisibility(View.VISIBLE);
                focusView.postDelayed(() -> focusView.setVisibility(View.GONE), 1500);
                cameraView.focusAtPoint(0.5f, 0.5f, (result, cameraIvs) -> onAutoFocusResult(result));
                break;
        }
    }

    /**
     * Called on a failed focus. The continuous-video mode is set on the camera only if the camera
     * lists it.
     */
    public void onAutoFocusResult(boolean result) {
        if (!result) {
            // focusing at the point failed, so switch to continuous focus instead.
            CameraInstance cameraInstance = CameraInstance.getInstance();
            synchronized (cameraInstance) {
                if (cameraInstance.mCameraDevice != null) {
                    // Fresh parameters are read from the device before the focus mode is changed,
                    // so the values applied are current.
                    cameraInstance.mParams = cameraInstance.mCameraDevice.getParameters();
                    if (cameraInstance.mParams.getSupportedFocusModes().contains("continuous-video")) {
                        cameraInstance.mParams.setFocusMode("continuous-video");
                        cameraInstance.setParams(cameraInstance.mParams);
                    }
                }
            }
        }
    }

    /**
     * Sizes the overlay so the visible frame matches the ratio inside the fixed 3:4 container. For
     * a width of 1080: 1:1 gives 180 of padding and a 1260 overlay, 3:4 gives 0 and 1440, and 4:5
     * gives 45 and 1395.
     */
    public final void updatePreviewRatio() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) overlayLayout.getLayoutParams();
        AspectRatio currentAspectRatio = ratios.get(ratioIndex % 3);
        if (currentAspectRatio == AspectRatio.R_1_1) {
            ((ViewGroup.MarginLayoutParams) topFunctionLayout.getLayoutParams()).topMargin = AppUtils.dpToPx(getApplicationContext(), 10);
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) paddingTopView.getLayoutParams();
            topParams.height = (screenWidth * 4 / 3 - screenWidth) / 2;
            params.height = screenWidth + topParams.height;
        } else if (currentAspectRatio == AspectRatio.R_3_4) {
            ((ViewGroup.MarginLayoutParams) topFunctionLayout.getLayoutParams()).topMargin = 0;
            ((RelativeLayout.LayoutParams) paddingTopView.getLayoutParams()).height = 0;
            params.height = screenWidth * 4 / 3;
        } else if (currentAspectRatio == AspectRatio.R_4_5) {
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) paddingTopView.getLayoutParams();
            topParams.height = (screenWidth * 4 / 3 - screenWidth * 5 / 4) / 2;
            params.height = screenWidth * 5 / 4 + topParams.height;
            // In 4:5, the top buttons move down by the padding only when it is under 50dp. For
            // 1080 width, that means 45.
            if (topParams.height < AppUtils.dpToPx(getApplicationContext(), 50)) {
                ((ViewGroup.MarginLayoutParams) topFunctionLayout.getLayoutParams()).topMargin = topParams.height;
            }
        }
        ratioValue.setText(currentAspectRatio.widthRatio + ":" + currentAspectRatio.heightRatio);
        // Setting the params and requesting layout applies the new heights.
        overlayLayout.setLayoutParams(params);
        overlayLayout.requestLayout();
    }

    /**
     * Polls every 500 ms until the recorder exists, then queues the joined config string on the GL
     * thread.
     */
    public void applyFilterConfigs() {
        if (cameraView.getRecorder() != null) {
            cameraView.queueEvent(() -> {
                String filterConfig = "";
                for (Map.Entry<Integer, String> configInt : filterConfigs.entrySet()) {
                    filterConfig = filterConfig + configInt.getValue() + " ";
                }
                cameraView.setFilterWithConfig(filterConfig);
            });
        } else {
            cameraView.postDelayed(this::applyFilterConfigs, 500);
        }
    }

    /**
     * Called by the native filter library when a config names an image. The image is loaded from
     * assets by that name.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager am = CameraMainActivity.this.getAssets();

            InputStream is;
            try {
                is = am.open(name);
            } catch (final IOException e) {
                // A missing asset returns null to the native side.
                return null;
            }

            Bitmap bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (final IOException ignored) {
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // Recycles the bitmap handed back through loadImageOK, so the bitmap must not be used
            // after this call.
            bmp.recycle();
        }
    };

    /**
     * Animates translationY from 0 to the view's height plus 3dp. Each call starts from 0, even
     * when the view is already down.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight() + AppUtils.dpToPx(getApplicationContext(), 3)).start();
    }

    /**
     * The reverse of slideDown: the view moves from below its place back to 0.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight() + AppUtils.dpToPx(getApplicationContext(), 3), 0).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The recorder may not exist yet after resume, so the filter config is applied now or
        // retried every 500 ms.
        cameraView.onResume();

        if (cameraView.getRecorder() != null) {
            cameraView.queueEvent(() -> {
                String filterConfig = "";
                for (Map.Entry<Integer, String> configInt : filterConfigs.entrySet()) {
                    filterConfig = filterConfig + configInt.getValue() + " ";
                }
                cameraView.setFilterWithConfig(filterConfig);
            });
        } else {
            cameraView.postDelayed(this::applyFilterConfigs, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped and recorder release is queued on the GL thread before the view
        // pauses.
        CameraInstance.getInstance().stopCamera();
        cameraView.queueEvent(new ReleaseRecorderEvent(cameraView, null));
        cameraView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and the request code is ignored, so a storage denial
        // also shows the camera dialog.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.permission_camera, null, false);
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

            alertbox.setCancelable(false);

            alertbox.setView(v);
            AlertDialog restartDialog = alertbox.create();

            // The dialog cannot be cancelled. Its button re-runs the camera permission check,
            // which repeats until permission is granted.
            v.findViewById(R.id.oki).setOnClickListener((vv) -> {
                restartDialog.dismiss();
                CameraUtils.checkCameraPermission(this);
            });
            // A transparent window background lets the inflated layout's own shape show.
            Objects.requireNonNull(restartDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            restartDialog.show();

        }
    }

}
