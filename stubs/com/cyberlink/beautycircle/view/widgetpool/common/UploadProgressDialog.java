// Stand-in for the maker's community library (com.cyberlink.beautycircle.view.widgetpool.common):
// the upload progress dialog: a message, a progress bar and a cancel button.
package com.cyberlink.beautycircle.view.widgetpool.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UploadProgressDialog extends Dialog {
    private final TextView message;
    private final ProgressBar progressBar;
    private final Button cancel;

    public UploadProgressDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // the app styles the dialog through its "main_container" view
        root.setId(activity.getResources().getIdentifier("main_container", "id", activity.getPackageName()));
        message = new TextView(activity);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        root.addView(message);
        root.addView(progressBar);
        root.addView(cancel);
        setContentView(root);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    /**
     * Whether the dialog shows busy (indeterminate) progress; a bar counting values does not, so
     * its caller keeps one dialog across the values it sets.
     */
    public boolean isProgressVisible() {
        return progressBar.getVisibility() == View.VISIBLE && progressBar.isIndeterminate();
    }

    public void setCancelButtonListener(DialogInterface.OnClickListener listener) {
        cancel.setOnClickListener(v -> listener.onClick(this, DialogInterface.BUTTON_NEGATIVE));
    }
}
