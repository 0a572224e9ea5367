/*
 * Specialises the toolbar's sub-item click listener for the skin smoothener, whose click-event
 * hook sends an all-features click event and then a face click event, both tagged SkinSmoothener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FaceClickEvent;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$35 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$35(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode) {
        // The superclass is an inner class of the toolbar, so this qualified super call supplies
        // its enclosing instance.
        makeupmenubottomtoolbar.super(beautymode);
        toolbar = makeupmenubottomtoolbar;
    }

    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.SkinSmoothener)).send();
        (new FaceClickEvent(YMKFeatures.EventFeature.SkinSmoothener)).send();
    }
}
