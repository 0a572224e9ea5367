// Stand-in for the maker's community library (com.cyberlink.beautycircle): an activity with the
// community's title bar and arc (add) menu over its tabs.
package com.cyberlink.beautycircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberlink.beautycircle.controller.fragment.ArcMenuFragment;
import com.cyberlink.beautycircle.utility.ShareUtils;

public class BaseArcMenuActivity extends BaseActivity {
    protected ArcMenuFragment arcMenuFragment;
    protected TextView titleView;
    protected View headerView;
    protected boolean titleVisible = true;
    protected boolean topBarEnabled;
    protected boolean startupDone;
    protected static boolean initialKeyPending;
    protected int currentPage;
    protected Bundle meTabArgs;

    /** Layout parameters of the arc menu's buttons. */
    protected ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    /** The fragment now shown; none by default. */
    public Fragment getCurrentFragment() {
        return null;
    }

    protected void setTopBarEnabled(boolean enabled) {
        topBarEnabled = enabled;
    }

    /** Shows the title bar when the top bar is on and the title is visible. */
    protected void updateTitleBar() {
        if (headerView != null) {
            headerView.setVisibility(topBarEnabled && titleVisible ? View.VISIBLE : View.GONE);
        }
    }

    /** Arguments for the me tab (which user, which list). */
    protected void updateMeTabArgs(Bundle args) {
        meTabArgs = args;
    }

    /** The feature screen (the community tabs) was inflated: its arguments go to the me tab. */
    protected void setupFeatureScreen(Bundle args) {
        updateMeTabArgs(args);
        updateTitleBar();
    }

    protected void setCurrentPage(int page) {
        currentPage = page;
    }

    protected void releaseArcMenu() {
        arcMenuFragment = null;
    }

    /** A share finished: its result (the post) goes on to the share-in screen when there is one. */
    protected void handleShareResult(Activity activity, Intent data) {
        if (data != null && ShareUtils.isShareIntent(data)) {
            ShareUtils.handleShareIntent(activity, data);
        }
    }
}
