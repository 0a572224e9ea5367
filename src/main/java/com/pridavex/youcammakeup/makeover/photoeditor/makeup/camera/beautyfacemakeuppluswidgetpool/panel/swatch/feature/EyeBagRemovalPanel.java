/*
 * Eye bag removal panel: stores the slider value as a float eye bag value, renders it with the
 * Stylist's eyeBagRemoval feature, and sends an EyeBagRemoval page view when the SKU panel is
 * dismissed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

public class EyeBagRemovalPanel extends BeautyFeaturePanel {

    @Override
    void resolveTemplate() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.EyeBagRemoval).send();
    }

    @Override
    protected void applyValue(DataEditCenter dataEditCenter, int value) {
        // The int is widened to float, so reading it back through getCurrentValue and the base
        // class's int cast yields the same whole number.
        dataEditCenter.setEyeBagValue((float) value);
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BAG_REMOVAL;
    }

    @Override
    protected float getCurrentValue(DataEditCenter dataEditCenter) {
        // A null center or a negative stored value reads as 0.
        if (dataEditCenter != null && dataEditCenter.getEyeBagValue() >= 0) {
            return dataEditCenter.getEyeBagValue();
        } else {
            return 0;
        }
    }

    @Override
    Stylist.StylistFeature setupImageViewer() {
        return Stylist.getInstance().eyeBagRemoval;
    }
}
