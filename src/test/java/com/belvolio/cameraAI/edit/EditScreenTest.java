/*
 * Drives the editing activity through Robolectric the way a user would. open writes a small JPEG
 * with a chosen EXIF orientation, hints its decoded size to ShadowBitmapFactory and launches the
 * activity with layer extras. Helpers scroll RecyclerView rows into view, tap tools, send
 * synthetic touches and advance the main looper by 500 ms, so that panels have settled before they
 * are judged open or closed by their translationY. Tests assert on the image handler's result
 * bitmap and filter config string, panel state, dialog results and the banner container.
 * SaveAndShareTest reuses open, idle and chooseDateMode.
 */
package com.belvolio.cameraAI.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.editor.mode.EditMode;
import com.belvolio.cameraAI.R;
import com.belvolio.cameraAI.activity.EditPhotoMainActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.flask.colorpicker.ColorPickerView;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The editing screen's jobs, driven as a user drives them: open, effect strips, date stamp,
 * adjust panel, Back and the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

    /**
     * Opens the screen on a JPEG with the given EXIF orientation, whose MediaStore bitmap is w×h,
     * with the layer extras given as key, value pairs.
     */
    static EditPhotoMainActivity open(int w, int h, String orientation, Object... extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getExternalCacheDir(), "photo.jpg");
        // The file holds only a 4x3 image. The size the activity decodes comes from the width and
        // height hint registered for this file's Uri below.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The orientation is written as the given EXIF string. For example, "6" makes the first
        // test expect width and height swapped.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(photo), w, h);
        Intent intent = new Intent(app, EditPhotoMainActivity.class).putExtra("path", photo.getPath());
        // Extras are read in pairs: an even index is a String key and the next index is an int
        // value. An odd count throws ArrayIndexOutOfBoundsException, and a non-Integer value
        // throws ClassCastException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (int) extras[i + 1]);
        }
        // setup runs create, start, postCreate, resume and visible. The idle that follows lets
        // posted work finish before the test looks at the screen.
        EditPhotoMainActivity activity = Robolectric.buildActivity(EditPhotoMainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due, panel animations included. */
    static void idle() {
        // Advances the paused main looper's clock by 500 ms and runs everything scheduled up to
        // then. Anything scheduled later than that is still pending afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The row at pos, scrolled into view. */
    static View row(RecyclerView list, int pos) {
        // Scrolling and then idling gives the list a layout pass, so the holder exists. Otherwise
        // findViewHolderForAdapterPosition returns null and itemView would throw.
        list.scrollToPosition(pos);
        idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void tapTool(EditPhotoMainActivity a, int pos) {
        // Tools are found by their position in the tool strip, so reordering the strip changes
        // which tool every test taps.
        row(a.findViewById(R.id.rvConstraintTools), pos).findViewById(R.id.wrapTool).performClick();
        idle();
    }

    static boolean isOpen(View panel) {
        // A panel counts as open only when its translationY is exactly 0. Any other offset,
        // including one partway through a slide, counts as closed.
        return panel.getTranslationY() == 0f;
    }

    @Test
    public void openTurnsThePhotoByExifAndPushesTheLayersInOrder() throws Exception {
        // Orientation 6 is a quarter turn, so the 40x30 source is expected as 30x40. Each pair
        // gives a layer's item and its intensity; for example, "2" = 1 with 70 becomes
        // dust/dust_1.jpg 70. The expected config orders the layers by key as 0, 2, 1, 3, 4, and
        // the filter layer "0" reads 100 with no intensive extra.
        EditPhotoMainActivity a = open(40, 30, "6", "0", 1, "2", 1, "2_intensive", 70, "1", 3,
                "1_intensive", 50, "3", 2, "3_intensive", 60, "4", 1, "4_intensive", 30);
        Bitmap shown = a.imageView.mImageHandler.getResultBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // The rotated bitmap on screen must still be usable, so it must not have been recycled.
        assertFalse(shown.isRecycled());
        assertEquals(" @adjust lut filter/lomo1.webp 100 #unpack @krblend sr dust/dust_1.jpg 70"
                + " #unpack @krblend sr light/3.jpg 50 #unpack @krblend sr gradient/gradient1.png 60"
                + " #unpack @krblend hl mask/mask_dark_1.jpeg 30 ", a.imageView.mImageHandler.getFilterConfig());
    }

    @Test
    public void uprightPhotoIsShownAsItIsAndNotRecycled() throws Exception {
        // Orientation 1 is upright, so the width stays 40 with no swap.
        EditPhotoMainActivity a = open(40, 30, "1");
        Bitmap shown = a.imageView.mImageHandler.getResultBitmap();
        assertEquals(40, shown.getWidth());
        assertFalse(shown.isRecycled());
    }

    @Test
    public void effectToolsOpenTheirStripAndPushItemAndIntensity() throws Exception {
        EditPhotoMainActivity a = open(40, 30, "1");
        // tool position, row 2's name, its layer text before the intensity, its default intensity
        String[][] tools = {
                {"0", "Lomo 02", "@adjust lut filter/lomo2.webp ", "100"},
                {"1", "L2", "#unpack @krblend sr light/2.jpg ", "80"},
                {"2", "D2", "#unpack @krblend sr dust/dust_2.jpg ", "100"},
                {"3", "M2", "#unpack @krblend hl mask/mask_dark_2.jpeg ", "25"},
                {"4", "G1", "#unpack @krblend sr gradient/gradient1.png ", "40"}};
        // For each tool, the loop opens its strip, picks row 2, checks the layer pushed at the
        // default intensity, drags the slider for the effect tools, and taps the tool again to
        // close the strip.
        for (String[] tool : tools) {
            tapTool(a, Integer.parseInt(tool[0]));
            assertTrue(tool[1], isOpen(a.filterView));
            // Row 2 is the third item. For the light tool it is named L2 and pushes light/2.jpg.
            View item = row(a.filterView, 2);
            assertEquals(tool[1], ((TextView) item.findViewById(R.id.name)).getText().toString());
            // The second tap comes before the relayout, has no adapter position and is let go
            item.performClick();
            item.performClick();
            idle();
            // The trailing space makes the intensity match whole, so an expected 80 cannot match a
            // config that reads 800.
            assertTrue(a.imageView.mImageHandler.getFilterConfig().contains(tool[2] + tool[3] + " "));
            if (tool[0].equals("0")) {
                // Filter presets have no intensity: the slider stays hidden
                assertEquals(View.GONE, a.intensitySlider.getVisibility());
            } else {
                assertEquals(View.VISIBLE, a.intensitySlider.getVisibility());
                // The assertion expects 75 from a touch at 25% of the height, so the slider reads
                // top-down as 100 minus the percentage: 100 - 25 = 75.
                float y = a.intensitySlider.getHeight() * 0.25f;
                a.intensitySlider.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, y));
                a.intensitySlider.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, y));
                assertTrue(a.imageView.mImageHandler.getFilterConfig().contains(tool[2] + "75 "));
            }
            // Tapping the same tool a second time slides its strip closed.
            tapTool(a, Integer.parseInt(tool[0]));
            assertFalse(tool[1], isOpen(a.filterView));
        }
        // All strips are closed here. Two quick taps on the light tool must still end with its
        // strip open, so the second tap does not toggle it shut.
        View light = row(a.findViewById(R.id.rvConstraintTools), 1).findViewById(R.id.wrapTool);
        light.performClick();
        light.performClick();
        idle();
        assertTrue(isOpen(a.filterView));
    }

    @Test
    public void dateStampTakesFormatDateModeAndColour() throws Exception {
        EditPhotoMainActivity a = open(40, 30, "1");
        // Position 6 in the tool strip opens the date stamp panel, timerLayout.
        tapTool(a, 6);
        assertTrue(isOpen(a.timerLayout));
        // Row 3 of the format list is the dd/MM/yyyy format, as the text assertion below shows.
        TextView format = (TextView) row(a.dateFormatView, 3);
        format.performClick();
        idle();
        // The view is looked up again after idling because the list may have rebound its holders.
        // The selected format is drawn in #ff7700.
        format = (TextView) row(a.dateFormatView, 3);
        assertEquals(Color.parseColor("#ff7700"), format.getCurrentTextColor());
        // The expected text uses today's date in the default locale, so the test holds on any day
        // it runs.
        SimpleDateFormat kept = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        assertEquals(kept.format(new Date()), a.dateText.getText().toString());

        // No Date hides the stamp with INVISIBLE rather than GONE. Current shows it again with
        // today's date.
        chooseDateMode(a, "No Date");
        assertEquals(View.INVISIBLE, a.dateText.getVisibility());
        chooseDateMode(a, "Current");
        assertEquals(View.VISIBLE, a.dateText.getVisibility());
        assertEquals(kept.format(new Date()), a.dateText.getText().toString());
        chooseDateMode(a, "Pick a date");
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so month 1 is February. The 29th exists in the leap year
        // 2020, which gives 29/02/2020.
        dateDialog.getDatePicker().updateDate(2020, 1, 29);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("29/02/2020", a.dateText.getText().toString());

        a.colorButton.performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour wheel is found by a depth-first search of the dialog's whole view tree.
        View wheel = findWheel(picker.getWindow().getDecorView());
        // The touch lands 2 px inside the wheel's right edge at mid-height, where the assertions
        // below expect opaque pure red.
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, wheel.getWidth() - 2, wheel.getHeight() / 2f));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The picked colour reaches both the swatch fill and the date text.
        assertEquals(0xFFFF0000, a.colorCircle.getFillColor());
        assertEquals(0xFFFF0000, a.dateText.getCurrentTextColor());
    }

    /** Taps the spinner's drop-down row whose label starts with the given text. */
    static void chooseDateMode(EditPhotoMainActivity a, String label) {
        MaterialSpinner spinner = a.findViewById(R.id.dateDialog);
        // Rows are matched by toString prefix and the first match wins. A label that prefixes an
        // earlier row would select that row instead.
        ListAdapter rows = spinner.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).toString().startsWith(label)) {
                // With a null view, performItemClick still passes position and id i to the list's
                // item click listener, which is how the spinner takes the choice.
                spinner.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A label with no matching row fails the test instead of silently leaving the mode
        // unchanged.
        throw new AssertionError("no row " + label);
    }

    /**
     * Returns the first ColorPickerView found depth-first in child order, or null if there is none
     * under view.
     */
    static View findWheel(View view) {
        if (view instanceof ColorPickerView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWheel(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now, with one pointer and meta state 0. That is enough
        // for the views to treat the event as a fresh gesture.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void adjustPanelMovesTheDegreeRulerToTheItemsValue() throws Exception {
        EditPhotoMainActivity a = open(40, 30, "1");
        tapTool(a, 5);
        assertTrue(isOpen(a.adjustLayout));
        RecyclerView adjust = a.findViewById(R.id.rvAdjustView);
        // Brightness, Contrast, Saturation, Temp at 0 degrees, Sharpen at -50
        int[][] cases = {{0, 0}, {1, 0}, {2, 0}, {5, 0}, {4, -50}};
        // A 200 px left drag would raise the ruler by 20 degrees. Doing it before each tap shows
        // that the tap itself sets the ruler to the item's value.
        for (int[] c : cases) {
            drag(a, -200);
            row(adjust, c[0]).performClick();
            idle();
            // The tap alone must set currentDegrees. For example, Sharpen at position 4 reads -50
            // even right after the 200 px drag.
            assertEquals(c[1], a.adjustSeekBar.currentDegrees);
            TextView label = row(adjust, c[0]).findViewById(R.id.tool_name);
            assertEquals(Color.parseColor("#FF7700"), label.getCurrentTextColor());
        }
        // Dragging the ruler 30 px to the left raises it by 30 / 10 px per degree
        drag(a, -30);
        // Sharpen was the last item, at -50. A 30 px left drag adds 3 degrees, so -50 + 3 = -47.
        assertEquals(-47, a.adjustSeekBar.currentDegrees);
        // A second tap before the relayout has no adapter position and leaves the first tap's row
        View contrast = row(adjust, 1);
        contrast.performClick();
        contrast.performClick();
        idle();
        // Contrast's value is 0, so the ruler moved from -47 back to 0 through the first tap
        // alone.
        assertEquals(1, ((app.editor.tools.AdjustAdapter) adjust.getAdapter()).selectedIndex);
        assertEquals(0, a.adjustSeekBar.currentDegrees);
    }

    /** Drags the degree ruler by dx pixels. */
    static void drag(EditPhotoMainActivity a, float dx) {
        // The drag starts at x 200, so moves as far as -200 stay at or to the right of x 0. The up
        // event at the final point ends the drag.
        a.adjustSeekBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 10));
        a.adjustSeekBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200 + dx, 10));
        a.adjustSeekBar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200 + dx, 10));
    }

    @Test
    public void backClosesThePanelThenWarnsThenCloses() throws Exception {
        EditPhotoMainActivity a = open(40, 30, "1");
        tapTool(a, 0);
        // The first Back with a panel open only closes the panel and resets the mode to NONE.
        a.onBackPressed();
        idle();
        assertFalse(isOpen(a.filterView));
        assertSame(EditMode.NONE, a.currentMode);
        assertFalse(a.isFinishing());
        // The second Back only shows the exit toast. The third Back, with no idle in between,
        // finishes the activity.
        a.onBackPressed();
        assertEquals("Press one more time to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerShimmersUntilTheNoFillAnswerThenLeavesNoSpace() {
        Application app = RuntimeEnvironment.getApplication();
        // The activity is built without a path extra and only created, so the banner can be
        // checked before start and resume.
        ActivityController<EditPhotoMainActivity> controller = Robolectric.buildActivity(
                EditPhotoMainActivity.class, new Intent(app, EditPhotoMainActivity.class)).create();
        EditPhotoMainActivity a = controller.get();
        ShimmerFrameLayout shimmer = a.findViewById(R.id.shimmer_container);
        LinearLayout banner = a.findViewById(R.id.banner_container);
        // Right after create, the shimmer placeholder is running and the AdView carries the banner
        // unit id from resources.
        assertTrue(shimmer.isShimmerStarted());
        assertEquals(View.VISIBLE, shimmer.getVisibility());
        assertEquals(app.getString(R.string.ads_admob_banner), ((AdView) banner.getChildAt(0)).getAdUnitId());
        // After the remaining lifecycle steps and an idle, the test expects the no-fill outcome.
        // The shimmer is stopped, and both the shimmer and the banner container are GONE, so they
        // take no space.
        controller.start().resume().visible();
        idle();
        assertFalse(shimmer.isShimmerStarted());
        assertEquals(View.GONE, shimmer.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
    }
}
