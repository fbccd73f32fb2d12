package app.editor.tools;

/**
 * Declares no methods. TimeClickListener casts the adapter's callback to DateCallback, so other
 * implementations fail on click.
 */
public interface TimeCallback {
}
