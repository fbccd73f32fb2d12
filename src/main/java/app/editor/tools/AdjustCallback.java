/*
 * Declares no methods; AdjustAdapter casts its instance to EditPhotoMainActivity to report a tap.
 */
package app.editor.tools;

public interface AdjustCallback {
}
