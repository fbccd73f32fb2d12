package app.editor.tools;

/**
 * TimeClickListener reports the date format of the tapped row here.
 */
public interface TimeCallback {
    void onDateFormatChanged(String format);
}
