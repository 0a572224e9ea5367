/*
 * Specialises the toolbar's sub-item click listener so that its click-event hook reports the Blush
 * feature, sending an all-features click event and then a face click event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FaceClickEvent;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$32 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$32(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode) {
        // SubItemClickListener is an inner class of the toolbar, so its constructor has to be
        // called through the enclosing toolbar instance.
        makeupmenubottomtoolbar.super(beautymode);
        toolbar = makeupmenubottomtoolbar;
    }

    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.Blush)).send();
        (new FaceClickEvent(YMKFeatures.EventFeature.Blush)).send();
    }
}
