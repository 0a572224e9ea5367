package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;

/**
 * A pattern cell of a live makeup panel that can be shown disabled.
 */
public class BeautyModeViewHolder extends BaseMakeupPanel {
    public BeautyModeViewHolder(Context context) {
        super(context);
    }

    /** Dims the cell and stops it taking clicks while disabled. */
    public void setEnabledState(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
