// Stand-in for the spinner date-picker library's dialog (not served by a registry here): an
// AlertDialog around a spinner DatePicker.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Date dialog: a spinner DatePicker starting at the default date and limited to [minDate,
 * maxDate]. OK reports the picker's date to the listener; Cancel only closes.
 */
public class DatePickerDialog extends AlertDialog {
    /** Receives the picked date; monthOfYear is zero-based. */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;

    /**
     * @param theme dialog theme, 0 for the default alert dialog theme
     * @param spinnerTheme theme the spinners are built with
     * @param isTitleShown whether the default date is shown as the title
     */
    public DatePickerDialog(Context context, int theme, int spinnerTheme, OnDateSetListener listener,
                            Calendar defaultDate, Calendar minDate, Calendar maxDate, boolean isDayShown,
                            boolean isTitleShown) {
        super(context, theme);
        picker = new DatePicker(new ContextThemeWrapper(context, spinnerTheme));
        picker.setMinDate(minDate.getTimeInMillis());
        picker.setMaxDate(maxDate.getTimeInMillis());
        picker.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH));
        picker.setDayVisible(isDayShown);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) ->
                listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (dialog, which) -> { });
        if (isTitleShown) {
            setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(defaultDate.getTime()));
        }
    }

    /** The dialog's picker. */
    public DatePicker getDatePicker() {
        return picker;
    }
}
