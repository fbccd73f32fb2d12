// Stand-in for the QuadFlask colorpicker library (not served by a registry here): OK-button callback.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Receives the picked colour when the dialog's positive button is clicked. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
