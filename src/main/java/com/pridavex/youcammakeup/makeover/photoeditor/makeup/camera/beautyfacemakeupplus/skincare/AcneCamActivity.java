/*
 * Hosts the acne camera screen: on create it checks the splash state, and only when that passes
 * does it inflate its layout, request camera permissions and, once they are granted, add an
 * AcneCamFragment into the skin_care_activity_view container. A denied request finishes the
 * activity. Back presses, new intents and the background event go through the fragment and the
 * splashFailed flag, so each override checks that flag or a null fragment before touching the
 * fragment.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.content.Intent;
import android.os.Bundle;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAcneCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SplashActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pf.common.permission.PermissionCheck;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;

public class AcneCamActivity extends BaseFragmentActivity {

    private AcneCamFragment fragment;
    /**
     * Set once in onCreate; when true the activity skips its own setup and the later overrides
     * fall back to base behaviour.
     */
    private boolean splashFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity only sets itself up when both splash checks pass.
        this.splashFailed = !SplashActivity.isInitialized(this) || !SplashActivity.isLaunchAllowed(this);
        if (this.splashFailed) {
            // The saved state is passed on as null on both paths, so earlier fragments are not
            // restored and the fragment is always added fresh after the permission grant.
            super.onCreate(null);
            return;
        }
        super.onCreate(null);
        Log.debug("AcneCamActivity", "Create");
        setContentView(R.layout.activity_acne_cam);
        runWithPermissions(new Runnable() {
            @Override
            public void run() {
                AcneCamActivity.this.fragment = new AcneCamFragment();
                // commitAllowingStateLoss lets the add go through even if the grant arrives after
                // the activity state was saved.
                AcneCamActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.skin_care_activity_view, AcneCamActivity.this.fragment).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Builds a new permission request on each call; on grant it first lets CameraCtrl process the
     * helper, then runs onGranted if one was given.
     */
    private void runWithPermissions(Runnable onGranted) {
        final com.pf.common.permission.PermissionHelper helper = createPermissionBuilder().build();
        helper.request().subscribe(new PermissionCheck.PermissionCallback(helper) {
            @Override
            public void onPermissionGranted() {
                CameraCtrl.handlePermissions(AcneCamActivity.this, helper);
                if (onGranted != null) {
                    onGranted.run();
                }
            }

            @Override
            public void onPermissionDenied() {
                AcneCamActivity.this.finish();
            }
        }, RxErrorHandler.DEFAULT);
    }

    private PermissionCheck.PermissionRequestBuilder createPermissionBuilder() {
        return PermissionHelper.buildRequest(this, R.string.camera_permission_rationale).requirePermissions(CameraCtrl.requiredPermissions()).optionalPermissions(CameraCtrl.optionalPermissions()).setFallbackActivity(LauncherActivity.class);
    }

    @Override
    public void handleBackPress() {
        // The base back behaviour runs only when there is no fragment or the camera controller's
        // handleBackPress returned false, meaning the controller did not consume the press.
        if (this.splashFailed) {
            super.handleBackPress();
        } else if (this.fragment == null || !this.fragment.isCameraActive()) {
            super.handleBackPress();
        }
    }

    @Override
    protected void onPause() {
        if (this.splashFailed) {
            super.onPause();
            return;
        }
        super.onPause();
        YMKAcneCamEvent.operation("enter_background").send();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents that arrive before the fragment exists are dropped, not queued.
        if (this.fragment != null) {
            this.fragment.handleNewIntent(intent);
        }
    }
}
