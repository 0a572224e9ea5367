package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Colors a run of text: its text color, and the color links inside it are drawn with.
 */
public class ColorLinkSpan extends CharacterStyle implements UpdateAppearance {
    private final int textColor;
    private final int linkColor;

    public ColorLinkSpan(int textColor, int linkColor) {
        this.textColor = textColor;
        this.linkColor = linkColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(textColor);
        paint.linkColor = linkColor;
    }
}
