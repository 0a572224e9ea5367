/*
 * Hosts the live skin-care camera in the same way as the acne screen: after the splash checks pass
 * it inflates its layout, requests camera permissions and adds a SkinCareFragment once they are
 * granted, finishing if they are denied. It also routes hardware keys, back presses and activity
 * results to the fragment, and requests permissions again when a new intent arrives. Each override
 * checks splashFailed first and then falls back to base behaviour.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSkincareLivecam;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SplashActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pf.common.permission.PermissionCheck;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;

public final class SkinCareActivity extends BaseFragmentActivity {

    private SkinCareFragment fragment;
    /**
     * When true, each override below only calls through to the base class.
     */
    private boolean splashFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity only sets itself up when both splash checks pass.
        this.splashFailed = !SplashActivity.isInitialized(this) || !SplashActivity.isLaunchAllowed(this);
        if (this.splashFailed) {
            // The saved state is discarded on both paths, so the fragment is always added fresh
            // after the grant.
            super.onCreate(null);
            return;
        }
        super.onCreate(null);
        Log.debug("SkinCareActivity", "Create");
        setContentView(R.layout.activity_skin_care);
        runWithPermissions(new Runnable() {
            @Override
            public void run() {
                SkinCareActivity.this.fragment = new SkinCareFragment();
                SkinCareActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.skin_care_activity_view, SkinCareActivity.this.fragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    protected void onPause() {
        if (this.splashFailed) {
            super.onPause();
            return;
        }
        super.onPause();
        // Sent on every pause after a successful setup, including pauses before the fragment has
        // been added.
        new YMKSkincareLivecam.LivecamBuilder("enter_background").send();
    }

    private PermissionCheck.PermissionRequestBuilder createPermissionBuilder() {
        return PermissionHelper.buildRequest(this, R.string.camera_permission_rationale).requirePermissions(CameraCtrl.requiredPermissions()).optionalPermissions(CameraCtrl.optionalPermissions()).setFallbackActivity(LauncherActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.splashFailed) {
            return super.onKeyDown(keyCode, event);
        }
        boolean handled;
        // The fragment sees the key first; the base handler runs only when it returns false or
        // there is no fragment yet.
        if (this.fragment != null) {
            handled = this.fragment.handleKeyDown(keyCode);
        } else {
            handled = false;
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.splashFailed) {
            return super.onKeyUp(keyCode, event);
        }
        boolean handled;
        // Same precedence as onKeyDown: fragment first, base handler as fallback.
        if (this.fragment != null) {
            handled = this.fragment.handleKeyUp(keyCode);
        } else {
            handled = false;
        }
        return handled || super.onKeyUp(keyCode, event);
    }

    @Override
    public void handleBackPress() {
        if (this.splashFailed) {
            super.handleBackPress();
        } else if (this.fragment == null || this.fragment.isControllerReady()) {
            super.handleBackPress();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (this.splashFailed) {
            super.onNewIntent(intent);
            return;
        }
        Log.debug("SkinCareActivity", "NewIntent");
        super.onNewIntent(intent);
        // An intent with IGNORE_NEW_INTENT set to true is neither adopted nor triggers a request.
        // Otherwise permissions are requested again with no follow-up task, so no second fragment
        // is added, and setIntent runs right away without waiting for the result.
        if (!intent.getBooleanExtra("IGNORE_NEW_INTENT", false)) {
            runWithPermissions(null);
            setIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.splashFailed) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Log.verbose("SkinCareActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the fragment has been added after the permission grant.
        if (this.fragment != null) {
            this.fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each call builds a new request; a null onGranted, as passed from onNewIntent, means a grant
     * only runs CameraCtrl.handlePermissions.
     */
    private void runWithPermissions(Runnable onGranted) {
        final com.pf.common.permission.PermissionHelper helper = createPermissionBuilder().build();
        helper.request().subscribe(new PermissionCheck.PermissionCallback(helper) {
            @Override
            public void onPermissionGranted() {
                CameraCtrl.handlePermissions(SkinCareActivity.this, helper);
                if (onGranted != null) {
                    onGranted.run();
                }
            }

            @Override
            public void onPermissionDenied() {
                SkinCareActivity.this.finish();
            }
        }, RxErrorHandler.DEFAULT);
    }
}
