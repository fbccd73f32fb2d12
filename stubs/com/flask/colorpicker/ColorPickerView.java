// Stand-in for the QuadFlask colorpicker library (not served by a registry here): a colour wheel of
// dots; touching the wheel selects the nearest dot.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour wheel drawn as rings of dots around a white centre dot: the hue follows the angle and
 * the saturation grows ring by ring (full on the outer ring). With FLOWER the dots also grow
 * ring by ring; with CIRCLE they all have the same size. A touch selects the nearest dot, marks
 * it and tells the listeners; until then the selected colour is the initial one.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final List<Dot> dots = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;
    /** Index in dots of the touched dot, -1 until a touch. */
    private int selectedDot = -1;

    public ColorPickerView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        layoutDots();
    }

    /** Sets the number of rings, the white centre included (at least 2). */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        layoutDots();
    }

    /** Makes color the selected colour, with no dot marked. */
    public void setInitialColor(int color) {
        selectedColor = color;
        selectedDot = -1;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (300 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutDots();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Dot dot : dots) {
            dotPaint.setColor(dot.color);
            canvas.drawCircle(dot.x, dot.y, dot.radius, dotPaint);
        }
        if (selectedDot >= 0) {
            Dot dot = dots.get(selectedDot);
            markPaint.setColor(Color.BLACK);
            canvas.drawCircle(dot.x, dot.y, dot.radius + markPaint.getStrokeWidth(), markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int nearest = nearestDot(event.getX(), event.getY());
        if (nearest >= 0 && nearest != selectedDot) {
            selectedDot = nearest;
            selectedColor = dots.get(nearest).color;
            invalidate();
            for (OnColorChangedListener listener : listeners) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }

    private int nearestDot(float x, float y) {
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < dots.size(); i++) {
            float dx = dots.get(i).x - x;
            float dy = dots.get(i).y - y;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * Recomputes the dots for the current size, density and wheel type. Rings are one step
     * apart and ring r holds about 2*pi*r dots, so neighbouring dots are also about one step apart.
     */
    private void layoutDots() {
        dots.clear();
        selectedDot = -1;
        float half = Math.min(getWidth(), getHeight()) / 2f;
        if (half > 0) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float step = half / density;
            float[] hsv = new float[3];
            for (int ring = 0; ring < density; ring++) {
                float part = ring / (float) (density - 1);
                float radius = wheelType == WHEEL_TYPE.FLOWER ? step * (0.15f + 0.45f * part) : step * 0.4f;
                int count = ring == 0 ? 1 : Math.round((float) (2 * Math.PI * ring));
                for (int i = 0; i < count; i++) {
                    double angle = 2 * Math.PI * i / count;
                    hsv[0] = (float) Math.toDegrees(angle);
                    hsv[1] = part;
                    hsv[2] = 1f;
                    dots.add(new Dot(cx + (float) (Math.cos(angle) * ring * step),
                            cy - (float) (Math.sin(angle) * ring * step), radius, Color.HSVToColor(hsv)));
                }
            }
        }
        invalidate();
    }

    /** One colour dot of the wheel. */
    private static final class Dot {
        final float x;
        final float y;
        final float radius;
        final int color;

        Dot(float x, float y, float radius, int color) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.color = color;
        }
    }
}
