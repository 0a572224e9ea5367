package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.OptionDialog;

class BaseFragmentActivity extends FragmentActivity
{
    private OptionDialog rateDialog;

    public void initRateDialog() {
        // Only one dialog is kept per activity; later calls return early, so the dialog is created
        // and shown at most once while the field holds it.
        if (rateDialog != null)
            return;
        rateDialog = createRateDialog(this);
    }
    /**
     * The dialog is shown before it is returned, so callers get one that is already on screen.
     */
    public static OptionDialog createRateDialog(final Activity activity) {
        OptionDialog rateDialog = new OptionDialog(activity);
        rateDialog.setChoiceListener(new OptionDialog.ChoiceListener() {
            @Override
            public void onAccept() {
                RedirectHelper.openRatePage((Context) activity);
            }

            @Override
            public void onDecline() {
                // Declining marks the app as rated only when the logger allows a rating record;
                // otherwise the flag is left unset.
                if (AnalyticsLogger.canRecordRating(activity)) {
                    PreferenceHelper.putBoolean("HAS_RATE_THIS_APP", true);
                }
            }
        });
        rateDialog.show();
        return rateDialog;
    }

    @Deprecated
    public boolean shouldFinishOnExit() {
        return false;
    }

    @Deprecated
    public boolean isFinishBlocked() {
        return false;
    }

    @Deprecated
    public boolean finishIfNeeded() {
        // With both hooks returning false by default, this finishes only when the activity is not
        // the task root.
        boolean finish = isFinishBlocked() || ! isTaskRoot() || shouldFinishOnExit();
        if (finish) {
            finish();
        }

        return finish;
    }
}
