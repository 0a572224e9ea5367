/*
 * Eye sparkle panel: writes the slider value as the eye sparkle value, renders it with the
 * Stylist's eyeSparkle feature, and sends an EyeSparkle page view when the SKU panel is dismissed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

public class EyeSparklePanel extends BeautyFeaturePanel {

    @Override
    void resolveTemplate() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.EyeSparkle).send();
    }

    @Override
    protected void applyValue(DataEditCenter dataEditCenter, int value) {
        dataEditCenter.setEyeSparkleValue(value);
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_SPARKLE;
    }

    @Override
    protected float getCurrentValue(DataEditCenter dataEditCenter) {
        // A null center or a negative stored value reads as 0, so sparkle always starts at zero or
        // above.
        if (dataEditCenter != null && dataEditCenter.getEyeSparkleValue() >= 0) {
            return dataEditCenter.getEyeSparkleValue();
        } else {
            return 0;
        }
    }

    @Override
    Stylist.StylistFeature setupImageViewer() {
        return Stylist.getInstance().eyeSparkle;
    }

}
