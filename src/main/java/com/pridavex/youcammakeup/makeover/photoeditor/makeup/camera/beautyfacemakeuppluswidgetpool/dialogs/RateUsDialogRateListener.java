/*
 * Handles the rate button of a rate-us dialog. It opens the rating store through AnalyticsLogger
 * from the dialog's host activity, sends a Rate rating-card event, and records rate-us as done
 * when that launch succeeds. It then dismisses the dialog and calls ADD_Chalao on the meraAD field
 * of the dialog taken as an AdDialog.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKRatingCardEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;
import com.pf.common.utility.Log;

final class RateUsDialogRateListener implements View.OnClickListener {
    final RateUsDialog dialog;

    @Override
    public final void onClick(View view) {
        boolean rated = AnalyticsLogger.openRatingStore(this.dialog.getHostActivity());
        YMKRatingCardEvent event = new YMKRatingCardEvent(YMKRatingCardEvent.Operation.Rate);
        event.send();

        // A failed launch still sends the Rate event, but it leaves the completed flag unset and
        // is only logged.
        if (rated) {
            PreferenceHelper.setRateUsCompleted(true);
        } else {
            Log.e("RateUsDialog", "RateUsButton#onClick startActivity exception");
        }

        this.dialog.dismiss();
        ((AdDialog) (Object) dialog).meraAD.ADD_Chalao();
    }

    RateUsDialogRateListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }
}
