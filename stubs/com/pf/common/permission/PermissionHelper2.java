// Stand-in for the maker's common library (com.pf.common): PermissionHelper2 is PermissionHelper under another name.
package com.pf.common.permission;

import android.app.Activity;

public final class PermissionHelper2 extends PermissionHelper {
    PermissionHelper2(PermissionRequestBuilder spec) {
        super(spec);
    }

    public static PermissionRequestBuilder with(Activity activity) {
        return new PermissionRequestBuilder(activity);
    }

}
