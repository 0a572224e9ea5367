package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.permission.PermissionHelper2;

public enum PermissionHelper {
    ;

    /**
     * Every request built here shares the same rationale texts; only the title varies with
     * titleId.
     */
    public static PermissionHelper2.PermissionRequestBuilder buildRequest(Activity activity, int titleId) {
        return PermissionHelper2.with(activity)
                .title(activity.getString(titleId))
                .rationale(activity.getString(R.string.permissions_rationale))
                .rationaleExplain(activity.getString(R.string.permissions_rationale_explain));
    }

    public static PermissionHelper2.PermissionRequestBuilder create(Activity activity, int titleId) {
        return buildRequest(activity, titleId);
    }

    public static PermissionHelper2.PermissionRequestBuilder builder(Activity activity, int titleId) {
        return buildRequest(activity, titleId);
    }

    public static PermissionHelper2.PermissionRequestBuilder newBuilder(Activity activity, int titleId) {
        return buildRequest(activity, titleId);
    }

    public static PermissionHelper2.PermissionRequestBuilder createRequest(Activity activity, int titleId) {
        return buildRequest(activity, titleId);
    }

    public static PermissionHelper2.PermissionRequestBuilder newRequestBuilder(Activity activity, int titleId) {
        return buildRequest(activity, titleId);
    }
}
