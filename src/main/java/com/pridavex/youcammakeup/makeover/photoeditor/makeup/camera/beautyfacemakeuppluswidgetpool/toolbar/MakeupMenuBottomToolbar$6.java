/*
 * Specialises the toolbar's sub-item click listener for face art, whose click-event hook sends an
 * all-features click event and then a face click event, both tagged FaceArt.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FaceClickEvent;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$6 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$6(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode) {
        // The inner superclass needs an enclosing toolbar, so the super call is qualified with the
        // toolbar argument.
        makeupmenubottomtoolbar.super(beautymode);
        toolbar = makeupmenubottomtoolbar;
    }

    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.FaceArt)).send();
        (new FaceClickEvent(YMKFeatures.EventFeature.FaceArt)).send();
    }
}
