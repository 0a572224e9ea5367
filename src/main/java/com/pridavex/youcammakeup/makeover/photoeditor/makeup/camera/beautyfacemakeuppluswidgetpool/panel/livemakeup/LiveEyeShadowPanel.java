package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;

/**
 * Live eye shadow panel for when no eye shadow SKU is loaded: built-in patterns and colors.
 */
public final class LiveEyeShadowPanel extends BuiltInColorPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SHADOW;
    }

    /** The built-in eye shadow palettes are two-color ones. */
    @Override
    int getColorCount() {
        return 2;
    }

    @Override
    YMKFeatures.EventFeature getEventFeature() {
        return YMKFeatures.EventFeature.EyeShadow;
    }

    @Override
    DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupPanel.getEyeShadowLevel();
    }
}
