/*
 * Specialises the toolbar's sub-item click listener for the face reshaper, whose click-event hook
 * sends an all-features click event and then a face click event, both tagged FaceReshaper.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FaceClickEvent;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$5 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$5(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode) {
        // SubItemClickListener is an inner class, so its constructor has to be called through the
        // enclosing toolbar instance.
        makeupmenubottomtoolbar.super(beautymode);
        toolbar = makeupmenubottomtoolbar;
    }

    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.FaceReshaper)).send();
        (new FaceClickEvent(YMKFeatures.EventFeature.FaceReshaper)).send();
    }
}
