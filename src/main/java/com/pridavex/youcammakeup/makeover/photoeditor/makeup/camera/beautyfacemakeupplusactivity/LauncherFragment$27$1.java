/*
 * Permission callback for the camera tile: once the camera permissions are granted, it has
 * CameraCtrl turn on GPS using the granted helper, then lets the enclosing click listener continue
 * to the next page.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.utility.Log;

class LauncherFragment$27$1 extends PermissionHelper.PermissionCallback {
    final LauncherFragment$27 outer;
    final PermissionHelper permissions;

    /**
     * helper and requestCode go to the base callback; the click listener passes the same helper
     * again as permissions, so GPS setup sees the request that was just granted.
     */
    LauncherFragment$27$1(final LauncherFragment$27 outer, final PermissionHelper helper, final int requestCode, final PermissionHelper permissions) {
        super(helper, requestCode);
        this.outer = outer;
        this.permissions = permissions;
    }

    @Override
    public void onGranted() {
        Log.d("YMK173022-0001", "turnOnGpsWhenPermissionGranted");
        CameraCtrl.turnOnGpsWhenPermissionGranted(this.outer.fragment.getActivity(), this.permissions);

        Log.d("YMK173022-0001", "goNextPage");
        this.outer.goNextPage();
    }
}
