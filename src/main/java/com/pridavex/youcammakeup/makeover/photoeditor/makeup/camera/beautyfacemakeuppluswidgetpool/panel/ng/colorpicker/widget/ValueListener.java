package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget;

/**
 * Hears value changes of a ScrollableNumberPicker (the name the color panel uses).
 */
public interface ValueListener extends NumberPickerListener {
}
