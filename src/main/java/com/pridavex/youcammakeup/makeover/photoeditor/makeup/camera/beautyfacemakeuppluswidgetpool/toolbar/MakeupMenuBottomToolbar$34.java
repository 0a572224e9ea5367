/*
 * Specialises the toolbar's sub-item click listener for shine removal, whose click-event hook
 * sends an all-features click event and then a face click event, both tagged ShineRemoval.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FaceClickEvent;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$34 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$34(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode) {
        // SubItemClickListener is an inner class, so it can only be constructed through the
        // enclosing toolbar instance.
        makeupmenubottomtoolbar.super(beautymode);
        toolbar = makeupmenubottomtoolbar;
    }

    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.ShineRemoval)).send();
        (new FaceClickEvent(YMKFeatures.EventFeature.ShineRemoval)).send();
    }
}
