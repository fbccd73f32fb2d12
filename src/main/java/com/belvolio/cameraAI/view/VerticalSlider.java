package com.belvolio.cameraAI.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical slider whose progress runs from 0 at the bottom to 1 at the top.
 */
public class VerticalSlider extends View {

    /**
     * Told of every change the user makes, and when the user lets go.
     */
    public interface SliderListener {
        void onProgressChanged(float progress);

        void onSliderReleased();
    }

    private float progress;
    private SliderListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public VerticalSlider(Context context) {
        this(context, null);
    }

    public VerticalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.argb(128, 255, 255, 255));
        trackPaint.setStrokeWidth(2 * density);
        fillPaint.setColor(Color.parseColor("#00aeef"));
        fillPaint.setStrokeWidth(2 * density);
    }

    /**
     * Sets the progress, clamped into 0..1, and redraws; the listener is not told.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setOnSliderProgressChangeListener(SliderListener listener) {
        this.listener = listener;
    }

    /**
     * The touch height sets the progress; the listener hears each change, and the release on up
     * or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setProgressFromY(event.getY());
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                setProgressFromY(event.getY());
                if (listener != null) {
                    listener.onSliderReleased();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setProgressFromY(float y) {
        int height = getHeight();
        setProgress(height > 0 ? 1f - y / height : 0f);
    }

    /**
     * A thin track over the full height, filled from the bottom up to the progress, with a round
     * thumb at the progress.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 8 * density;
        float x = getWidth() / 2f;
        float height = getHeight();
        float progressY = (1f - progress) * height;
        canvas.drawLine(x, 0, x, height, trackPaint);
        canvas.drawLine(x, progressY, x, height, fillPaint);
        // The thumb is kept inside the view at both ends.
        float thumbY = Math.max(radius, Math.min(height - radius, progressY));
        canvas.drawCircle(x, thumbY, radius, fillPaint);
    }
}
