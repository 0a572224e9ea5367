/*
 * Starts a permission request for an activity with a title chosen by the caller and the app's
 * shared rationale texts. The enum has no constants, so it only holds the static method.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.permission.PermissionCheck;

public enum PermissionHelper {
    ;

    public static PermissionCheck.PermissionRequestBuilder buildRequest(Activity activity, int titleId) {
        return new PermissionCheck.PermissionRequestBuilder(activity)
                .title(activity.getString(titleId))
                .rationale(activity.getString(R.string.permissions_rationale))
                .rationaleExplain(activity.getString(R.string.permissions_rationale_explain));
    }
}
