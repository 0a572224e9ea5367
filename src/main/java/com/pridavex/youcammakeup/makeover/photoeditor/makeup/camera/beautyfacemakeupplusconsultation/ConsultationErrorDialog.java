/*
 * Takes listeners through chained setters, then builds and shows a non-cancelable AlertDialog on
 * show() or showDialog(). The paired setters and the two show methods are aliases, so the last
 * listener set for each button wins.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Error of the brand consultation mode (activation or content download): the message, with a
 * retry button when a retry listener is set and an exit (close) button.
 */
public class ConsultationErrorDialog {
    private final Activity activity;
    private final String message;
    private DialogInterface.OnClickListener exitListener;
    private DialogInterface.OnClickListener retryListener;

    public ConsultationErrorDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public ConsultationErrorDialog setExitListener(DialogInterface.OnClickListener listener) {
        exitListener = listener;
        return this;
    }

    public ConsultationErrorDialog setOnCloseListener(DialogInterface.OnClickListener listener) {
        return setExitListener(listener);
    }

    public ConsultationErrorDialog setRetryListener(DialogInterface.OnClickListener listener) {
        retryListener = listener;
        return this;
    }

    public ConsultationErrorDialog setOnRetryListener(DialogInterface.OnClickListener listener) {
        return setRetryListener(listener);
    }

    public void showDialog() {
        // Nothing is shown for a finishing activity, so no dialog is attached to a window that is
        // going away.
        if (activity.isFinishing()) {
            return;
        }
        // Not cancelable, so back or an outside touch cannot dismiss it. The exit button is always
        // present and, with a null listener, only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_OK, exitListener);
        // Without a retry listener the dialog offers just the exit button.
        if (retryListener != null) {
            builder.setPositiveButton(R.string.Common_Retry, retryListener);
        }
        builder.show();
    }

    public void show() {
        showDialog();
    }
}
