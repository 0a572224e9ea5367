/*
 * Connects skin smoothing to the skin-smoother value in DataEditCenter. applyValue stores the
 * integer correction as a float, and getCurrentValue reads it back, clamping negative or missing
 * values to 0. resolveTemplate sends the SkinSmoothener page view, and setupImageViewer hands the
 * Stylist's skinSmoother feature to the base class.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

/**
 * This panel handles the "Skin Smoothen" functionality.
 */
public class SkinSmoothPanel extends BeautyFeaturePanel {

    @Override
    void resolveTemplate() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.SkinSmoothener).send();
    }

    @Override
    protected void applyValue(DataEditCenter dataEditCenter, int correction) {
        // The correction is cast to float before storing, so 55 is kept as 55.0f.
        dataEditCenter.setSkinSmoother((float) correction);
    }

    @Override public BeautyMode getBeautyMode() {
        return BeautyMode.SKIN_SMOOTHER;
    }

    @Override
    protected float getCurrentValue(final DataEditCenter dataEditCenter) {
        // Reading guards against a null center and treats any negative value, such as -1, as 0f; a
        // stored 55.0 comes back unchanged.
        return dataEditCenter != null && dataEditCenter.getSkinSmoother() >= 0
                ? dataEditCenter.getSkinSmoother()
                : 0f;
    }

    @Override
    Stylist.StylistFeature setupImageViewer() {
        return Stylist.getInstance().skinSmoother;
    }
}
