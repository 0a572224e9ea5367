/*
 * Connects teeth whitening to the teeth-whitener value in DataEditCenter. The integer correction
 * is stored directly, and a missing or negative stored value reads back as 0. resolveTemplate
 * sends the TeethWhitener page view, and setupImageViewer returns the Stylist's teethWhitener
 * feature.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

public class TeethWhitenPanel extends BeautyFeaturePanel {

    @Override
    void resolveTemplate() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.TeethWhitener).send();
    }

    @Override
    protected void applyValue(DataEditCenter dataEditCenter, int correction) {
        // Unlike the shine and skin panels, the correction is passed as an int with no cast.
        dataEditCenter.setTeethWhitener(correction);
    }

    @Override public BeautyMode getBeautyMode() {
        return BeautyMode.TEETH_WHITENER;
    }

    @Override
    protected float getCurrentValue(final DataEditCenter dataEditCenter) {
        // A null center or a negative value yields 0; otherwise the getter's result is returned as
        // a float, so a stored 20 reads as 20.0.
        return dataEditCenter != null && dataEditCenter.getTeethWhitener() >= 0
                ? dataEditCenter.getTeethWhitener()
                : 0;
    }

    @Override
    Stylist.StylistFeature setupImageViewer() {
        return Stylist.getInstance().teethWhitener;
    }
}
