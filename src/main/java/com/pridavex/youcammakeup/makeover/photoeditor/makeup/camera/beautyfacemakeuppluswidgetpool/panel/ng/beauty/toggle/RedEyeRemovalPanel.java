/*
 * Ties the on/off framework of ToggleBasePanel to the red-eye-removal flag in DataEditCenter. The
 * base class chooses between readValue and resetValue through hasValue on start and on image-state
 * changes. It calls writeValue on each user toggle before requesting a Stylist render with the
 * redEyeRemoval feature. Unlike the blemish panel, its toggle view stays visible.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.beauty.toggle;

import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

/**
 * Red-eye removal as an on/off effect; its toggle view is visible.
 */
public class RedEyeRemovalPanel extends ToggleBasePanel {
    @Override
    protected int getToggleViewVisibility() {
        return View.VISIBLE;
    }

    @Override
    void sendPageView() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.RedEyeRemoval).send();
    }

    @Override
    protected void writeValue(final DataEditCenter dataEditCenter, final boolean enabled) {
        dataEditCenter.setRedEyeRemoval(enabled);
    }

    @Override
    boolean hasValue(final DataEditCenter dataEditCenter) {
        // Returns false for a null edit center as well as for a cleared flag, which sends the base
        // class down the reset path.
        return  dataEditCenter != null && dataEditCenter.getRedEyeRemoval();
    }

    @Override
    void readValue(final DataEditCenter dataEditCenter) {
        // Reflects the stored flag in the toggle without touching the data.
        setToggleState(dataEditCenter.getRedEyeRemoval());
    }

    @Override
    void resetValue(final DataEditCenter dataEditCenter) {
        // Writes false to the data and to the toggle, so both sides start from off.
        dataEditCenter.setRedEyeRemoval(false);
        setToggleState(false);
    }

    @Override
    Stylist.StylistFeature getStylistFeature() {
        return Stylist.getInstance().redEyeRemoval;
    }

    @Override
    BeautifierTaskInfo getTaskInfo() {
        return BeautifierTaskInfo.builder().withDefault().withOption().withPreview().build();
    }

    @Override public BeautyMode getBeautyMode() {
        return BeautyMode.RED_EYE_REMOVAL;
    }
}
