// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): its dialogs.
// Sign-in dialogs say that sign-in is not available here (the user stays signed out).
package com.cyberlink.beautycircle.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.beautycircle.model.BCMTriggerParam;

public final class DialogUtils {
    private static final long SHOW_MILLIS = 3000L;

    private DialogUtils() {
    }

    /** Shows a view, and hides it again after a few seconds. */
    public static void showTemporarily(View view) {
        view.setVisibility(View.VISIBLE);
        view.postDelayed(() -> view.setVisibility(View.GONE), SHOW_MILLIS);
    }

    /** Called when a dialog is attached to its window; full width, like the library's dialogs. */
    public static void onDialogAttached(Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void showHelpDialog(Activity activity, boolean oneToOne) {
        showSignInUnavailable(activity);
    }

    public static void showLoginDialog(Activity activity, boolean oneToOne) {
        showSignInUnavailable(activity);
    }

    public static void showOtherOptionsDialog(Activity activity) {
        showSignInUnavailable(activity);
    }

    /** Shows the trigger (promotion) of a video in a container; there is no promotion to show. */
    public static void showTriggerDialog(Activity activity, ViewGroup container, BCMTriggerParam param) {
    }

    private static void showSignInUnavailable(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Sign-in is not available.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
