/*
 * Nose contour panel: keeps the nose value in DataEditCenter, renders it with the Stylist's
 * contourNose feature, and sends a NoseEnhance page view when the SKU panel is dismissed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

public class ContourNosePanel extends BeautyFeaturePanel {

    @Override
    void resolveTemplate() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.NoseEnhance).send();
    }

    @Override
    protected void applyValue(DataEditCenter dataEditCenter, int value) {
        dataEditCenter.setNoseValue(value);
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.CONTOUR_NOSE;
    }

    @Override
    protected float getCurrentValue(DataEditCenter dataEditCenter) {
        // A null center or a negative stored value reads as 0, so the slider never starts below
        // zero; for example, a stored -5 shows as 0.
        if (dataEditCenter != null && dataEditCenter.getNoseValue() >= 0) {
            return dataEditCenter.getNoseValue();
        } else {
            return 0;
        }
    }

    @Override
    Stylist.StylistFeature setupImageViewer() {
        return Stylist.getInstance().contourNose;
    }
}
