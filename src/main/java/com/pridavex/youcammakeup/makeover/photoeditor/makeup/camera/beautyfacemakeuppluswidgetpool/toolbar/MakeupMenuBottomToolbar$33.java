/*
 * Binds a sub-item click listener to the Foundation feature, so that its click-event hook sends an
 * all-features click event followed by a face click event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FaceClickEvent;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$33 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$33(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode) {
        // The inner superclass needs an enclosing toolbar, which is why the super call is
        // qualified with the toolbar argument.
        makeupmenubottomtoolbar.super(beautymode);
        toolbar = makeupmenubottomtoolbar;
    }

    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.Foundation)).send();
        (new FaceClickEvent(YMKFeatures.EventFeature.Foundation)).send();
    }
}
