/*
 * Lays out a title and two buttons in onCreate. The store button's click goes to
 * RateUsDialogRateListener and the other to RateUsDialogDismissListener, and both are given this
 * dialog. The cancelable flag is stored at construction and applied only in onCreate, after
 * AdDialog has created its ad helper.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Asks the user to rate the app: one button opens the store, the other closes the dialog; either
 * way an interstitial ad may follow.
 */
public class RateUsDialog extends AdDialog {
    private final Activity hostActivity;
    private final boolean cancelable;

    /** cancelable: whether back and outside touches close the dialog. */
    public RateUsDialog(Activity activity, boolean cancelable) {
        super(activity, 0);
        // Kept so the click handlers, which receive this dialog, can reach the activity through
        // getHostActivity.
        this.hostActivity = activity;
        this.cancelable = cancelable;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so meraAD is created before either button exists to be clicked.
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        // The same flag also decides whether a touch outside the dialog closes it.
        setCanceledOnTouchOutside(cancelable);

        final Context context = getContext();
        final int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(R.string.rate_dialog_title);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        Button rate = new Button(context);
        rate.setText(R.string.rate_dialog_go_to_store);
        rate.setOnClickListener(new RateUsDialogRateListener(this));
        root.addView(rate);

        Button later = new Button(context);
        later.setText(android.R.string.cancel);
        later.setOnClickListener(new RateUsDialogDismissListener(this));
        root.addView(later);

        setContentView(root);
    }
}
