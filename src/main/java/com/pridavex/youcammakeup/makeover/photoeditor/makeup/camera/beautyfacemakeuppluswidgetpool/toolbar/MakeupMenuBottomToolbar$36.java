/*
 * Specialises the toolbar's sub-item click listener for blemish removal, whose click-event hook
 * sends an all-features click event and then a face click event, both tagged BlemishRemoval.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FaceClickEvent;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$36 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$36(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode) {
        // The inner superclass needs the enclosing toolbar, which is why the super call is
        // qualified with the toolbar argument.
        makeupmenubottomtoolbar.super(beautymode);
        toolbar = makeupmenubottomtoolbar;
    }

    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.BlemishRemoval)).send();
        (new FaceClickEvent(YMKFeatures.EventFeature.BlemishRemoval)).send();
    }
}
