/*
 * Hosts a barcode-scanning camera fragment that is only created after camera permissions are
 * granted. onCreate requests the permissions and adds the fragment from the grant callback, and a
 * denial closes the activity. A new intent requests the permissions again without rebuilding the
 * fragment and then replaces the stored intent. Back presses go to the fragment's exitScanner once
 * the fragment exists.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.content.Intent;
import android.os.Bundle;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.BarcodeCamFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pf.common.permission.PermissionCheck;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;

public class BarcodeCamActivity extends BaseFragmentActivity {
    private BarcodeCamFragment cameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BarcodeCamActivity", "onCreate");
        setContentView(R.layout.activity_barcode_cam);

        requestCameraPermission(this::initCameraFragment);
    }

    private void initCameraFragment() {
        // The fragment replaces whatever is in LAY_CAMERA. commitAllowingStateLoss lets the commit
        // go through even if the asynchronous permission result arrives after the activity's state
        // was saved.
        cameraFragment = new BarcodeCamFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.LAY_CAMERA, cameraFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void handleBackPress() {
        // Until permission is granted cameraFragment is null, so a back press does nothing here.
        if (cameraFragment != null) {
            cameraFragment.exitScanner();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("BarcodeCamActivity", "onNewIntent");
        super.onNewIntent(intent);
        // A null callback means a grant only notifies CameraCtrl, while a denial still finishes
        // the activity.
        requestCameraPermission(null);
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("BarcodeCamActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestCameraPermission(Runnable callback) {
        // Permission requests are made from the builder below. Errors from the request stream go
        // to RxErrorHandler.DEFAULT instead of either callback.
        com.pf.common.permission.PermissionHelper permissionHelper = createPermissionRequest().build();
        permissionHelper.request()
                .subscribe(new PermissionCheck.PermissionCallback(permissionHelper) {
                    @Override
                    public void onGranted() {
                        // CameraCtrl is notified before the callback runs, so the fragment is only
                        // created after that notification.
                        CameraCtrl.onPermissionGranted(BarcodeCamActivity.this, permissionHelper);
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onDenied() {
                        BarcodeCamActivity.this.finish();
                    }
                }, RxErrorHandler.DEFAULT);
    }

    private PermissionCheck.PermissionRequestBuilder createPermissionRequest() {
        // Required and optional permission lists both come from CameraCtrl, paired with the
        // QR-scan reason string.
        return PermissionHelper.buildRequest(this, R.string.Permission_Reason_Scan_QRCODE)
                .requiredPermissions(CameraCtrl.getRequiredPermissions())
                .optionalPermissions(CameraCtrl.getOptionalPermissions())
                .targetActivity(PromotionWebViewerActivity.class);
    }
}
