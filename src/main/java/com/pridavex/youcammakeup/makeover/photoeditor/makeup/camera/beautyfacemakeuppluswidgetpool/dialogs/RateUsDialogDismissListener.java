/*
 * Closes the rate-us dialog it was built with, then treats that same dialog as an AdDialog and
 * calls ADD_Chalao on its meraAD field.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.view.View;

final class RateUsDialogDismissListener implements View.OnClickListener {
    final RateUsDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();

        ((AdDialog) (Object) dialog).meraAD.ADD_Chalao();
    }

    RateUsDialogDismissListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }
}
