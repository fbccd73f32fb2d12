package com.belvolio.cameraAI.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal degree ruler: dragging it left raises the degrees, dragging it right lowers them.
 * The value under the centre indicator is shown above it, like "25°".
 */
public class DegreeSeekBar extends View {

    /**
     * Told when a drag starts, when it changes the degrees, and when it ends. Every method does
     * nothing unless overridden.
     */
    public interface ScrollingListener {
        default void onScrollStart() {
        }

        default void onScroll(int currentDegrees) {
        }

        default void onScrollEnd() {
        }
    }

    public int minDegrees = -50;
    public int maxDegrees = 50;
    public int currentDegrees = 0;
    /** Pixels the ruler is scrolled by: currentDegrees * pointSpacing / degreeStep. */
    public int scrollOffset;
    /** Pixels between two ticks. */
    public float pointSpacing;
    /** Degrees per tick. */
    public int degreeStep = 1;

    private ScrollingListener scrollingListener;
    private float lastX;
    private final float density;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DegreeSeekBar(Context context) {
        this(context, null);
    }

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        pointSpacing = 10 * density;
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(density);
        indicatorPaint.setColor(Color.parseColor("#00aeef"));
        indicatorPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the degrees, clamped into minDegrees..maxDegrees, with the matching scroll offset, and
     * redraws; the listener is not told.
     */
    public void setCurrentDegrees(int degrees) {
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        scrollOffset = (int) (currentDegrees * pointSpacing / degreeStep);
        invalidate();
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.scrollingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (scrollingListener != null) {
                    scrollingListener.onScrollStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are scrolled; the rest is kept in lastX for the next move.
                int dx = (int) (lastX - event.getX());
                if (dx != 0) {
                    lastX -= dx;
                    scrollBy(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (scrollingListener != null) {
                    scrollingListener.onScrollEnd();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the ruler by dx pixels, keeping the offset inside the degree range, and tells the
     * listener when the degrees change.
     */
    private void scrollBy(int dx) {
        int minOffset = (int) (minDegrees * pointSpacing / degreeStep);
        int maxOffset = (int) (maxDegrees * pointSpacing / degreeStep);
        scrollOffset = Math.max(minOffset, Math.min(maxOffset, scrollOffset + dx));
        int degrees = Math.round(scrollOffset * degreeStep / pointSpacing);
        degrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
        if (degrees != currentDegrees) {
            currentDegrees = degrees;
            if (scrollingListener != null) {
                scrollingListener.onScroll(currentDegrees);
            }
        }
    }

    /**
     * Ticks for every step from minDegrees to maxDegrees around the centre, shifted by the scroll
     * offset; every 10 degrees a longer one, 0 in the indicator colour. The centre indicator and
     * the current value are drawn over them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float tickY = getHeight() * 0.7f;
        float shortTick = 4 * density;
        float longTick = 8 * density;
        for (int degrees = minDegrees; degrees <= maxDegrees; degrees += degreeStep) {
            float x = centerX + degrees / (float) degreeStep * pointSpacing - scrollOffset;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            float half = degrees % 10 == 0 ? longTick : shortTick;
            canvas.drawLine(x, tickY - half, x, tickY + half, degrees == 0 ? indicatorPaint : tickPaint);
        }
        float indicatorHalf = 12 * density;
        canvas.drawLine(centerX, tickY - indicatorHalf, centerX, tickY + indicatorHalf, indicatorPaint);
        canvas.drawText(currentDegrees + "°", centerX, tickY - indicatorHalf - 4 * density, textPaint);
    }
}
