// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): the community's
// pop-ups on the launcher. With no community server there are none to show, so the share action
// goes ahead at once.
package com.cyberlink.beautycircle.utility;

import android.app.Activity;

public final class BcPopupHelper {
    private BcPopupHelper() {
    }

    public static void showPopups(Activity activity, Runnable shareAction, Runnable fallbackAction) {
        if (shareAction != null) {
            shareAction.run();
        } else if (fallbackAction != null) {
            fallbackAction.run();
        }
    }

    public static boolean isPopupShowing() {
        return false;
    }
}
