// Stand-in for the QuadFlask colorpicker library (not served by a registry here): colour-change callback.
package com.flask.colorpicker;

/** Told each time the user touches a different colour dot. */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
