/*
 * Counts nested opens of one busy session and ties a delayed progress dialog and a set of bound
 * views to it. The first open switches the bound views to their busy state and schedules the
 * dialog on the main looper after the delay. The last matching close cancels a dialog still
 * pending, restores the views and dismisses any dialog shown. The setters only store settings, so
 * content, cancelability and back handling take effect when the dialog is next built.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import ui.dialogs.BackPressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A busy session shown as a progress dialog over the screen, after an optional delay. Views bound
 * to it are disabled (or shown, in VISIBLE mode) while it is open.
 */
public class BusyDialogSession implements ViewSession, BusyIndicator, BusyWorkUnit, SessionUnit, FutureHolder {
    /**
     * In MODE_DISABLE bound views are disabled while open and re-enabled on the last close; in
     * MODE_VISIBLE they are made VISIBLE while open and GONE afterwards.
     */
    public static final int MODE_DISABLE = 0;
    public static final int MODE_VISIBLE = 1;

    private final Activity activity;
    private final long delayMillis;
    /**
     * Posting through a main-looper handler makes the delayed dialog creation run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> views = new ArrayList<>();
    private Dialog dialog;
    private BackPressListener backPressListener;
    private Window.Callback callback;
    private int mode = MODE_DISABLE;
    private int contentLayout;
    private boolean cancelable;
    private boolean enabled = true;
    /**
     * Nesting depth of open calls; zero means closed.
     */
    private int openCount;

    /**
     * A single Runnable instance, so removeCallbacks in close cancels exactly the post made by
     * open.
     */
    private final Runnable showTask = this::showDialog;

    public BusyDialogSession(Activity activity, long delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    /** Opens once more; each open needs its own close. */
    public void open() {
        openCount++;
        // Only the step from 0 to 1 binds views and schedules the dialog. For example, open, open,
        // close leaves the count at 1 and the session still busy, and a second close ends it.
        if (openCount == 1) {
            applyViews(true);
            handler.postDelayed(showTask, delayMillis);
        }
    }

    public boolean isOpen() {
        return openCount > 0;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void showDialog() {
        // No dialog is built when the session is already closed, when it is disabled, when the
        // activity is finishing, or when one already exists. With setEnabled(false) the views
        // still change, but no dialog appears.
        if (!isOpen() || !enabled || activity.isFinishing() || dialog != null) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A layout id of 0 means none was set, so a plain ProgressBar is used.
        if (contentLayout != 0) {
            dialog.setContentView(contentLayout);
        } else {
            dialog.setContentView(new ProgressBar(activity));
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // Back is consumed only on key release and only when the listener returns true. Otherwise
        // the dialog's default handling applies, as configured by setCancelable.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && backPressListener != null && backPressListener.onBackPressed());
        dialog.show();
    }

    private void applyViews(boolean busy) {
        for (View v : views) {
            if (mode == MODE_VISIBLE) {
                v.setVisibility(busy ? View.VISIBLE : View.GONE);
            } else {
                v.setEnabled(!busy);
            }
        }
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setView(View view) {
        // Replaces all bound views, and null leaves none. The current open state is applied at
        // once, so a view bound in the middle of a session picks up the busy state.
        views.clear();
        if (view != null) {
            views.add(view);
        }
        applyViews(isOpen());
    }

    @Override
    public void setViews(Iterable<View> views) {
        this.views.clear();
        for (View v : views) {
            this.views.add(v);
        }
        applyViews(isOpen());
    }

    @Override
    public void setDialog(BackPressListener dialog) {
        backPressListener = dialog;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setCallback(Window.Callback callback) {
        // A callback that also implements BackPressListener becomes the back listener. Whichever
        // back-listener setter runs last wins.
        this.callback = callback;
        if (callback instanceof BackPressListener) {
            backPressListener = (BackPressListener) callback;
        }
    }

    public void setCallback(BackPressListener listener) {
        backPressListener = listener;
    }

    @Override
    public void setBackPressListener(BackPressListener listener) {
        backPressListener = listener;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void setContentView(int layoutId) {
        contentLayout = layoutId;
    }

    @Override
    public void close() {
        // Closing when not open does nothing, so extra closes cannot push the count below zero.
        if (openCount == 0) {
            return;
        }
        openCount--;
        if (openCount > 0) {
            return;
        }
        // Drops the pending show, so with a 500 ms delay and a close at 200 ms no dialog ever
        // appears.
        handler.removeCallbacks(showTask);
        applyViews(false);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared so that the next open builds a fresh dialog; showDialog does nothing while
            // one is held.
            dialog = null;
        }
    }
}
