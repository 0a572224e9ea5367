/*
 * Reveals one optional view of the activity when YMKNetworkAPI.shouldShowOptionalView() is true;
 * otherwise the layout is left untouched.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

public class OptionalViewReveal {
    public OptionalViewReveal(Activity activity) {
        if (YMKNetworkAPI.shouldShowOptionalView()) {
            View v = activity.findViewById(R.id.optional_view_reveal_view);
            // The view may still be an unexpanded stub.
            if (v instanceof ViewStub) {
                // inflate() replaces the stub with its layout and returns the new view, so the
                // visibility change below acts on the real content.
                v = ((ViewStub)v).inflate();
            }
            v.setVisibility(View.VISIBLE);
        }
    }
}
