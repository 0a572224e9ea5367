package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget;

/**
 * Hears value changes of a ScrollableNumberPicker.
 */
public interface NumberPickerListener {
    /** byUser is true when the change came from the user's touch. */
    void onValueChanged(int value, boolean byUser);

    /** Called when a user change is done (the tap or drag ended). */
    default void onTrackingFinished() {
    }
}
