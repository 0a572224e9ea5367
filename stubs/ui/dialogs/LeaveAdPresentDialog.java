// Stand-in for the maker's UI library (ui.dialogs): the dialog that shows an ad when the user
// leaves. No ad service runs here, so it holds no ad and shows as a plain dialog.
package ui.dialogs;

import android.app.Activity;
import android.app.Dialog;

public class LeaveAdPresentDialog extends Dialog {
    public LeaveAdPresentDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    /** Drops the ad; there is none to drop here. */
    public void releaseAd() {
    }
}
