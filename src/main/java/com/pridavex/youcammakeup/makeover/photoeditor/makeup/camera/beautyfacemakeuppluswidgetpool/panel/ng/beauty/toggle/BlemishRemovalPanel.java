/*
 * Ties the on/off framework of ToggleBasePanel to the blemish-removal flag in DataEditCenter. The
 * base class calls hasValue, then readValue or resetValue, when the panel starts or the image
 * state changes. It calls writeValue when the user flips the toggle and then asks the Stylist to
 * render with the feature and task info given here.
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
 * Blemish removal as an on/off effect; its toggle view is invisible.
 */
public class BlemishRemovalPanel extends ToggleBasePanel {
    @Override
    protected int getToggleViewVisibility() {
        return View.INVISIBLE;
    }

    @Override
    void sendPageView() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.BlemishRemoval).send();
    }

    @Override
    protected void writeValue(final DataEditCenter dataEditCenter, final boolean enabled) {
        dataEditCenter.setBlemishRemoval(enabled);
    }

    @Override
    boolean hasValue(final DataEditCenter dataEditCenter) {
        // A null edit center counts as off, so the base class takes the reset path.
        return dataEditCenter != null && dataEditCenter.getBlemishRemoval();
    }

    @Override
    void readValue(final DataEditCenter dataEditCenter) {
        // Only mirrors the stored flag into the toggle; nothing is written back to the data.
        setToggleState(dataEditCenter.getBlemishRemoval());
    }

    @Override
    void resetValue(final DataEditCenter dataEditCenter) {
        // Clears the stored flag and the toggle together so the data and the view agree after a
        // reset.
        dataEditCenter.setBlemishRemoval(false);
        setToggleState(false);
    }

    @Override
    Stylist.StylistFeature getStylistFeature() {
        return Stylist.getInstance().blemishRemoval;
    }

    @Override
    BeautifierTaskInfo getTaskInfo() {
        // Built the same way as in the red-eye panel: the builder is given its default, option and
        // preview settings.
        return BeautifierTaskInfo.builder().withDefault().withOption().withPreview().build();
    }

    @Override public BeautyMode getBeautyMode() {
        return BeautyMode.BLEMISH_REMOVAL;
    }
}
