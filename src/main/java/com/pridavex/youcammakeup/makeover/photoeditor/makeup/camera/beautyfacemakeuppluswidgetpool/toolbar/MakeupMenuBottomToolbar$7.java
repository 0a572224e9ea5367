/*
 * Specialises the toolbar's sub-item click listener for the Mustache feature, whose click-event
 * hook sends three events instead of two: an all-features click, a face click and a feature room
 * page view.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FaceClickEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$7 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$7(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode) {
        // The superclass is an inner class of the toolbar, so the qualified super call supplies
        // its enclosing instance.
        makeupmenubottomtoolbar.super(beautymode);
        toolbar = makeupmenubottomtoolbar;
    }

    /**
     * The events are sent in this order, and if one send throws, the events after it are not sent.
     */
    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.Mustache)).send();
        (new FaceClickEvent(YMKFeatures.EventFeature.Mustache)).send();
        (new FeatureRoomPageView(YMKFeatures.EventFeature.Mustache)).send();
    }
}
