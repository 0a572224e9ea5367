/*
 * Base activity that runs splash setup before the normal create. It triggers a network update when
 * a stored value no longer matches the current SKU set value. It also provides one shared loading
 * overlay, and the Session it returns closes that overlay.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.os.Bundle;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SplashActivity;
import com.pf.common.utility.SkuSetListResponse;

import w.LoadingCircleView;

public class NetworkBaseActivity extends BaseFragmentActivity {

    private boolean apiCalled = false;
    private LoadingCircleView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs before super.onCreate.
        SplashActivity.setupActivity(this);

        super.onCreate(savedInstanceState);

        // Request again only when the stored value differs from the current one
        if (!PreferenceHelper.getStoredValue("").equals(SkuSetListResponse.getCurrentValue())) {
            apiCalled = true;
            YMKNetworkAPI.requestUpdate();
        }
    }

    /**
     * Inflates the overlay only when none is showing. Repeated calls return new sessions over the
     * same overlay. The container becomes clickable so that it absorbs touches.
     */
    public Session showLoading() {
        if (loadingView == null) {
            ViewGroup container = (ViewGroup) findViewById(R.id.loadingOverlayContainer);
            loadingView = LoadingCircleView.inflate(this, container);
            container.addView(loadingView);
            container.setClickable(true);
            loadingView.showLoading();
        }
        return new LoadingOverlayImpl();
    }

    /**
     * Closing any session removes the whole overlay and resets loadingView. The first close
     * therefore ends the overlay for every outstanding session, and later closes do nothing.
     */
    private class LoadingOverlayImpl implements Session {
        @Override
        public void close() {
            if (loadingView != null) {
                ViewGroup container = (ViewGroup) findViewById(R.id.loadingOverlayContainer);
                container.removeAllViews();
                container.setClickable(false);
                loadingView = null;
            }
        }
    }
}
