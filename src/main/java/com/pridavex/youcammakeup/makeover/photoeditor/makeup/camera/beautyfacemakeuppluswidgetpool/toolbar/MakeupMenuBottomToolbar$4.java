/*
 * Specialises the toolbar's sub-item click listener for the face contour pattern, which carries an
 * item subtype as well as a mode; its click-event hook sends an all-features click event and a
 * face click event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FaceClickEvent;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;

class MakeupMenuBottomToolbar$4 extends MakeupMenuBottomToolbar.SubItemClickListener {
    final MakeupMenuBottomToolbar toolbar;

    MakeupMenuBottomToolbar$4(MakeupMenuBottomToolbar makeupmenubottomtoolbar, BeautyMode beautymode, ItemSubType itemsubtype) {
        // The mode and the subtype both go to the superclass constructor, which is called through
        // the enclosing toolbar because the superclass is an inner class.
        makeupmenubottomtoolbar.super(beautymode, itemsubtype);
        toolbar = makeupmenubottomtoolbar;
    }

    @Override
    void sendClickEvents() {
        (new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.EventFeature.FaceContourPattern)).send();
        (new FaceClickEvent(YMKFeatures.EventFeature.FaceContourPattern)).send();
    }
}
