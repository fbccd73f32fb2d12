package app.camera.editor.mode;

/**
 * The edit screen's panels. The screen switches on the ordinals, so the order is fixed.
 */
public enum EditMode {
    FILTER, DUST, LIGHT, MASK, GRADIENT, TIME, ADJUST, NONE
}
