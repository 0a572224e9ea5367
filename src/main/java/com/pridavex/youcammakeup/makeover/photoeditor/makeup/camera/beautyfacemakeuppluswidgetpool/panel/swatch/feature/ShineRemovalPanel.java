/*
 * Connects shine removal to the intensity value in DataEditCenter. The integer correction is
 * stored as a float, and a missing or negative stored value reads as 0. resolveTemplate sends the
 * shine-removal page view, and setupImageViewer returns the Stylist's shineRemoval feature.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

public class ShineRemovalPanel extends BeautyFeaturePanel {

    @Override
    void resolveTemplate() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.ShineRemoval).send();
    }

    @Override
    protected void applyValue(DataEditCenter dataEditCenter, int correction) {
        // The int is widened to float, so a correction of 30 is stored as 30.0f.
        dataEditCenter.setShineRemoval((float) correction);
    }

    @Override public BeautyMode getBeautyMode() {
        return BeautyMode.SHINE_REMOVAL;
    }

    @Override
    protected float getCurrentValue(final DataEditCenter dataEditCenter) {
        // A null center or a negative stored value, for example -1, yields 0f; otherwise the
        // stored value is returned as is.
        return dataEditCenter != null && dataEditCenter.getShineRemoval() >= 0 ? dataEditCenter.getShineRemoval() : 0f;
    }

    @Override
    Stylist.StylistFeature setupImageViewer() {
        return Stylist.getInstance().shineRemoval;
    }
}
