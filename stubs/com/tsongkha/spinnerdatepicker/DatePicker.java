// Stand-in for the spinner date-picker library's DatePicker (not served by a registry here): three
// NumberPicker spinners for year, month and day, kept inside a min/max range.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date picker made of three spinners, left to right: year, month (0-11, shown as short month
 * names) and day. The current date always stays within [min date, max date], and each spinner
 * offers only the values that keep it there.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker yearSpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker daySpinner;
    private final String[] monthNames = Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12);
    private final Calendar current = Calendar.getInstance();
    private final Calendar minDate = new GregorianCalendar(1900, 0, 1);
    private final Calendar maxDate = new GregorianCalendar(2100, 11, 31);

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        yearSpinner = addSpinner(context);
        monthSpinner = addSpinner(context);
        daySpinner = addSpinner(context);
        yearSpinner.setOnValueChangedListener((p, oldVal, newVal) -> setDate(newVal, getMonth(), getDayOfMonth()));
        monthSpinner.setOnValueChangedListener((p, oldVal, newVal) -> setDate(getYear(), newVal, getDayOfMonth()));
        daySpinner.setOnValueChangedListener((p, oldVal, newVal) -> setDate(getYear(), getMonth(), newVal));
        setDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
    }

    /** Sets the shown date (clamped to the range). */
    public void init(int year, int monthOfYear, int dayOfMonth) {
        setDate(year, monthOfYear, dayOfMonth);
    }

    /** Sets the earliest selectable date. */
    public void setMinDate(long minDate) {
        this.minDate.setTimeInMillis(minDate);
        setDate(getYear(), getMonth(), getDayOfMonth());
    }

    /** Sets the latest selectable date. */
    public void setMaxDate(long maxDate) {
        this.maxDate.setTimeInMillis(maxDate);
        setDate(getYear(), getMonth(), getDayOfMonth());
    }

    /** Moves to the given date (clamped to the range). */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        setDate(year, monthOfYear, dayOfMonth);
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    /** Zero-based month, 0 is January. */
    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    /** Shows or hides (GONE) the day spinner. */
    public void setDayVisible(boolean visible) {
        daySpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private NumberPicker addSpinner(Context context) {
        NumberPicker spinner = new NumberPicker(context);
        spinner.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        addView(spinner, params);
        return spinner;
    }

    /**
     * Sets the date, cutting the day to the month's length and the whole date to the range, then
     * refreshes the spinner ranges and values.
     */
    private void setDate(int year, int month, int day) {
        current.clear();
        current.set(year, month, 1);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (current.before(minDate)) {
            current.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
        } else if (current.after(maxDate)) {
            current.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
        }
        updateSpinners();
    }

    private void updateSpinners() {
        int y = getYear();
        int m = getMonth();
        boolean minYear = y == minDate.get(Calendar.YEAR);
        boolean maxYear = y == maxDate.get(Calendar.YEAR);
        boolean minMonth = minYear && m == minDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && m == maxDate.get(Calendar.MONTH);

        setRange(yearSpinner, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), y);

        int firstMonth = minYear ? minDate.get(Calendar.MONTH) : 0;
        int lastMonth = maxYear ? maxDate.get(Calendar.MONTH) : 11;
        // Displayed values must be cleared before the range changes, or the picker can index past them.
        monthSpinner.setDisplayedValues(null);
        setRange(monthSpinner, firstMonth, lastMonth, m);
        monthSpinner.setDisplayedValues(Arrays.copyOfRange(monthNames, firstMonth, lastMonth + 1));

        int firstDay = minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(daySpinner, firstDay, lastDay, getDayOfMonth());
    }

    private static void setRange(NumberPicker spinner, int min, int max, int value) {
        spinner.setMinValue(min);
        spinner.setMaxValue(max);
        spinner.setValue(value);
    }
}
