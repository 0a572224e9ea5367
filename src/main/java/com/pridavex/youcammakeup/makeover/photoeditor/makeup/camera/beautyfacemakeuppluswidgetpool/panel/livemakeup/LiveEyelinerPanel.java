package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;

/**
 * Live eyeliner panel for when no eyeliner SKU is loaded: built-in patterns and colors.
 */
public final class LiveEyelinerPanel extends BuiltInColorPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LINES;
    }

    @Override
    YMKFeatures.EventFeature getEventFeature() {
        return YMKFeatures.EventFeature.EyeLiner;
    }

    @Override
    DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.buildEyeLines();
    }
}
