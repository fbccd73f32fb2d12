// Stand-in for the KProgressHUD progress dialog library (not served by a registry here): a
// non-cancelable dialog with a spinning indicator and a label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress HUD: configure it with its style, dim amount, label and max progress, then show()
 * shows it and dismiss() hides it. The dialog is built on the first show().
 */
public class KProgressHUD {
    /** Look of the indicator; every style shows an indeterminate spinner here. */
    public enum Style { SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE }

    /** Dim amount behind the dialog, 0 (none) to 1 (black); applied on each show(). */
    private float mDimAmount = 0f;
    /** Max progress of the indicator. */
    private int mMaxProgress = 100;

    private final Context context;
    private String label;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView labelView;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    /** Takes the indicator style; every style shows the same spinner here. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        return this;
    }

    /** Sets the label text shown under the indicator (also on a dialog already shown). */
    public KProgressHUD setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
        }
        return this;
    }

    /** Shows the dialog, building it the first time. */
    public KProgressHUD show() {
        if (dialog == null) {
            build();
        }
        progressBar.setMax(mMaxProgress);
        labelView.setText(label);
        dialog.getWindow().setDimAmount(mDimAmount);
        dialog.show();
        return this;
    }

    /** Dismisses the dialog if it is showing. */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void build() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        content.setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar);

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setPadding(0, padding / 2, 0, 0);
        content.addView(labelView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
