package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The ad shown in the result page's ad frame. No ad service is reachable here, so the frame
 * stays hidden.
 */
public class LayoutAd {
    public void loadInto(Activity activity, LinearLayout frame) {
        if (frame != null) {
            frame.removeAllViews();
            frame.setVisibility(View.GONE);
        }
    }
}
