/*
 * Second step of the load that combineSelection starts. When the eyelashes items finish, it loads
 * the mascara palette with its own flags. It then passes itself to RefreshCallback, which reads
 * panel and anyApplied from it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import com.pf.ymk.model.ItemSubType;

class SkuApplyCallback implements EyelashesController.Callback {
    final EyelashesPanel panel;
    /**
     * True when combineSelection decided to apply mascara.
     */
    final boolean applyMascara;
    /**
     * True when either unit was to be applied; RefreshCallback skips the session seek bar restore
     * when it is set.
     */
    final boolean anyApplied;

    SkuApplyCallback(EyelashesPanel eyelashesPanel, boolean needApplyMascara, boolean needApplyAny) {
        panel = eyelashesPanel;
        applyMascara = needApplyMascara;
        anyApplied = needApplyAny;
    }

    @Override
    public void onFinished() {
        // The second argument is true when subType is MASCARA or the mascara unit already has a
        // selection.
        panel.
                mascaraUnit.
                loadPalette(
                        applyMascara,
                        (panel.subType == ItemSubType.MASCARA || panel.isMascaraUnitSelected()),
                        false,
                        new RefreshCallback(this));
    }
}
