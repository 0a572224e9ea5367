/*
 * Shows a horizontal progress bar above right-aligned "done/total" text, and the user cannot close
 * it, so its owner has to dismiss it. setMax and setProgress each change the bar first and then
 * rewrite the text from the bar's own values.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Shows how many of a batch of SKU downloads have finished.
 */
public class DownloadProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView countView;

    public DownloadProgressDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        final int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Starting at 1 keeps the maximum above zero, so the first text reads "0/1".
        progressBar.setMax(1);
        countView = new TextView(activity);
        countView.setGravity(Gravity.END);
        root.addView(progressBar);
        root.addView(countView);
        setContentView(root);
        updateCount();
    }

    /** Number of items to download. */
    public void setMax(int max) {
        // Clamped to at least 1, so setMax(0) or a negative count shows "0/1".
        progressBar.setMax(Math.max(1, max));
        updateCount();
    }

    /** Number of items downloaded so far. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        updateCount();
    }

    private void updateCount() {
        // The text is read back from the bar, so any clamping the bar does shows here. For
        // example, with max 5, setProgress(7) is held at 5 and reads "5/5".
        countView.setText(progressBar.getProgress() + "/" + progressBar.getMax());
    }
}
