// Stand-in for the maker's common library (com.pf.common): shows an indeterminate progress dialog.
package com.pf.common.utility;

import android.app.Activity;
import android.app.ProgressDialog;

public final class ProgressDialogHelper {
    private ProgressDialogHelper() {
    }

    public static ProgressDialog show(Activity activity, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
