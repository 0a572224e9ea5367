// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// screen that watches a live stream in an audience fragment held by a draggable live panel; the
// panel can float in a corner (floating window) while the camera is used. No stream plays here.
package com.cyberlink.beautycircle.controller.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.perfectcorp.model.network.store.CheckoutResponse;

import java.io.IOException;
import java.util.List;

import ycl.livecore.pages.live.fragment.AudienceFragment;
import com.cyberlink.beautycircle.Intents;

public class LiveAudienceActivity extends BaseActivity {
    protected AudienceFragment audienceFragment;
    protected DraggableLivePanel livePanel;
    protected View liveRootView;
    protected boolean sponsoredMode;
    protected boolean liveCameraMode;
    protected boolean isBradLive;
    protected boolean floatingWindowMode;
    /** Opens the links the page hands on (a store checkout page, say). */
    protected final LinkHandler linkHandler = new LinkHandler();

    public class LinkHandler {
        public void openUrl(String url) {
            Intents.openUrl(LiveAudienceActivity.this, url, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLivePanel();
    }

    /** Finds (or adds) the live panel and puts the audience fragment in it. */
    protected void setupLivePanel() {
        ViewGroup content = findViewById(android.R.id.content);
        livePanel = findPanel(content);
        if (livePanel == null) {
            livePanel = new DraggableLivePanel(this);
            content.addView(livePanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        liveRootView = livePanel;
        audienceFragment = new AudienceFragment();
        livePanel.setFragmentManager(getSupportFragmentManager());
        livePanel.setTopFragment(audienceFragment);
        livePanel.initializeView();
    }

    private static DraggableLivePanel findPanel(View view) {
        if (view instanceof DraggableLivePanel) {
            return (DraggableLivePanel) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DraggableLivePanel found = findPanel(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asks the store to check out the cart's products. The store server is not reached here, so
     * the checkout fails.
     */
    protected ListenableFuture<CheckoutResponse> requestCheckout(List<String> productIds, Object skus, String token,
                                                                 String source, String campaign) {
        return Futures.immediateFailedFuture(new IOException("no store server"));
    }

    /** The fragment that shows the stream. */
    public Fragment getLiveFragment() {
        return audienceFragment;
    }

    /** Shrinks the stream to a floating window in a corner. */
    public void enterFloatingWindow() {
        floatingWindowMode = true;
        if (audienceFragment != null) {
            audienceFragment.setUiMode(AudienceFragment.UIMode.LIVE_FLOATING_WINDOW);
        }
        if (livePanel != null) {
            livePanel.minimize();
        }
    }

    /** Brings the stream back to full screen. */
    public void restoreAudienceUi() {
        floatingWindowMode = false;
        if (livePanel != null) {
            livePanel.maximize();
        }
        if (audienceFragment != null) {
            audienceFragment.setUiMode(audienceFragment.getDefaultUiMode());
        }
    }
}
