/*
 * Last step of a template load, run after the mascara palette has loaded. It hides the current
 * unit's SKU panel and points the colour picker at that unit's SKU. It restores the seek bar from
 * the session when nothing was applied, then rebinds the seek bar. When both units are busy or
 * neither has a selection, it selects the first item of the selected tab's unit.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import com.pf.ymk.model.ItemSubType;

class RefreshCallback implements MascaraPanel.NoOpCallback {
    final SkuApplyCallback applyCallback;

    RefreshCallback(SkuApplyCallback callback) {
        applyCallback = callback;
    }

    @Override
    public void onFinished() {
        // subType EYELASHES picks the eyelashes unit; any other value, NONE included, picks
        // mascara.
        EyelashesBasePanel unit =
                applyCallback.panel.subType == ItemSubType.EYELASHES
                        ? applyCallback.panel.eyelashesUnit
                        : applyCallback.panel.mascaraUnit;

        unit.getSkuUnit().hidePanel();

        applyCallback.panel.colorPicker.setSkuId(unit.getSkuUnit().getSku().getGuid());

        // When nothing was applied, the seek bar takes the session intensity, or 75 when there is
        // none.
        if( !applyCallback.anyApplied ) {
            applyCallback.panel.applySeekBarFromSession();
        }

        applyCallback.panel.updateSeekBarVisibility();

        // Falls back to index 0 of the selected tab's unit, passing anyApplied through as the
        // apply flag.
        if(applyCallback.panel.areBothUnitsBusy() || applyCallback.panel.isNeitherUnitEnabled()) {
            if(applyCallback.panel.tabUnit.getSelectedSubType() == ItemSubType.EYELASHES) {
                EyelashesController eyelashes = applyCallback.panel.eyelashesUnit;
                applyCallback.panel.eyelashesUnit.isSelected();
                eyelashes.selectItem(0, applyCallback.anyApplied, EyelashesController.Callback.NO_OP);
            } else {
                applyCallback.panel.mascaraUnit.selectItem( 0, applyCallback.anyApplied, MascaraPanel.NoOpCallback.NO_OP);
            }
        }
    }
}
