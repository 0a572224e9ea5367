/*
 * Specialises the toolbar's sub-item click listener for the eyeliner, whose click-event hook sends
 * an all-features click event and then an eye click event instead of a face click event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EyeClickEvent;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$8 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$8(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode) {
        // SubItemClickListener is an inner class, so its constructor has to be called through the
        // enclosing toolbar instance.
        makeupmenubottomtoolbar.super(beautymode);
        toolbar = makeupmenubottomtoolbar;
    }

    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.EyeLiner)).send();
        (new EyeClickEvent(YMKFeatures.EventFeature.EyeLiner)).send();
    }
}
