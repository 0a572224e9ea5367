// Stand-in for the maker's community library (com.cyberlink.beautycircle): the base of its
// activities, a real Android activity; it keeps the open ones so all can be closed at once.
package com.cyberlink.beautycircle;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyberlink.beautycircle.controller.fragment.TopBarFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

public class BaseActivity extends AppCompatActivity {
    private static final List<WeakReference<BaseActivity>> OPEN = new ArrayList<>();
    /** Set to skip the check the activity runs when it resumes. */
    protected boolean skipResumeCheck;
    private Dialog busyIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (OPEN) {
            OPEN.add(new WeakReference<>(this));
        }
        int layout = getLayoutResId();
        if (layout != 0) {
            setContentView(layout);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (OPEN) {
            for (int i = OPEN.size() - 1; i >= 0; i--) {
                BaseActivity a = OPEN.get(i).get();
                if (a == null || a == this) {
                    OPEN.remove(i);
                }
            }
        }
        super.onDestroy();
    }

    /** The layout the activity shows; 0 when the subclass sets its own. */
    protected int getLayoutResId() {
        return 0;
    }

    /** Back press handling; true when handled. */
    protected boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Shows the busy indicator (a spinner that blocks the screen). */
    public void showBusyIndicator() {
        showBusyIndicator(null);
    }

    /** Shows the busy indicator; back cancels it and tells the listener. */
    public void showBusyIndicator(DialogInterface.OnCancelListener onCancel) {
        if (busyIndicator == null) {
            busyIndicator = new Dialog(this);
            busyIndicator.setContentView(new ProgressBar(this));
        }
        busyIndicator.setCancelable(onCancel != null);
        busyIndicator.setOnCancelListener(onCancel);
        if (!isFinishing()) {
            busyIndicator.show();
        }
    }

    public void hideBusyIndicator() {
        if (busyIndicator != null) {
            busyIndicator.dismiss();
        }
    }

    /** Shows the title in the top bar. */
    protected void setTopBarTitle(int titleResId) {
        TopBarFragment topBar = getTopBar();
        if (topBar != null) {
            topBar.setTitle(getString(titleResId));
        } else {
            setTitle(titleResId);
        }
    }

    public void setHeaderTitle(int titleResId) {
        setTopBarTitle(titleResId);
    }

    /** Shows or hides the top bar. */
    public void showTitleBar(boolean show) {
        TopBarFragment topBar = getTopBar();
        if (topBar != null && topBar.getView() != null) {
            topBar.getView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The top bar fragment of the activity's layout, if any. */
    public TopBarFragment getTopBar() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof TopBarFragment) {
                return (TopBarFragment) f;
            }
        }
        return null;
    }

    public static void closeAllActivities() {
        List<BaseActivity> list = new ArrayList<>();
        synchronized (OPEN) {
            for (WeakReference<BaseActivity> ref : OPEN) {
                if (ref.get() != null) {
                    list.add(ref.get());
                }
            }
        }
        for (BaseActivity a : list) {
            a.finish();
        }
    }

    public static void finishAllActivities() {
        closeAllActivities();
    }
}
