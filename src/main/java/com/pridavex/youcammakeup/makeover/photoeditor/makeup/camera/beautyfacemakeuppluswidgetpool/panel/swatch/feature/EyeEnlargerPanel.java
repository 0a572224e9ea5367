/*
 * Eye enlarger panel built on IntensityPanel: keeps the eye enlarger value in DataEditCenter,
 * names the Stylist's eyeEnlarger feature, and sends an EyeEnlarger page view when the SKU panel
 * is dismissed. Its task observable emits a default task info at once, with no stylist request.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

import io.reactivex.Single;

public class EyeEnlargerPanel extends IntensityPanel {

    @Override
    void resolveTemplate() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.EyeEnlarger).send();
    }

    @Override
    protected void applyValue(DataEditCenter dataEditCenter, int value) {
        dataEditCenter.setEyeEnlargerValue(value);
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_ENLARGER;
    }

    @Override
    protected float getCurrentValue(DataEditCenter dataEditCenter) {
        // Unlike the eye bag and sparkle panels, negative values are kept here: -40 reads as -40,
        // while -1000 or lower, or a null center, reads as 0.
        if (dataEditCenter != null && dataEditCenter.getEyeEnlargerValue() > -1000) {
            return dataEditCenter.getEyeEnlargerValue();
        } else {
            return 0;
        }
    }

    @Override
    Stylist.StylistFeature setupImageViewer() {
        return Stylist.getInstance().eyeEnlarger;
    }

    @Override
    protected Single<BeautifierTaskInfo> getTaskObservable() {
        // Single.just emits on subscription, so nothing is rendered or waited on here.
        return Single.just(new BeautifierTaskInfo.Builder().build());
    }
}
