package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget;

/**
 * Hears value changes of a ScrollableNumberPicker (the name the color panel uses); the end of a
 * user change arrives as onTouchEnd.
 */
public interface ValueListener extends NumberPickerListener {
    void onTouchEnd();

    @Override
    default void onTrackingFinished() {
        onTouchEnd();
    }
}
