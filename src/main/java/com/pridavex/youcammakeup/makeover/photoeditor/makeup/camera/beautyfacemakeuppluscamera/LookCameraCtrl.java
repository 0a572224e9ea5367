/*
 * Look-camera variant of CameraCtrl that overrides padding, support checks, start-up and panel
 * toggling. On start it runs the base setup first and then changes the scale type and hides views,
 * so these settings are applied after the base setup. The intent's GUID extras are read only for a
 * debug label.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyberlink.beautycircle.BcLib;
import com.cyberlink.clgpuimage.GPUImage;
import com.google.common.collect.Range;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class LookCameraCtrl extends CameraCtrl {

    public LookCameraCtrl(
            FragmentActivity activity,
            ActivityHost activityHost,
            BaseFragmentActivity.BillingActivityHelper billing,
            View root,
            GPUImageCameraView gpuImageCameraView,
            CameraCtrl.CameraExitListener listener
    ) {
        super(activity, activityHost, billing, root, gpuImageCameraView, listener);
    }

    /**
     * Ignores the inset and sets all four sides to zero.
     */
    @Override
    void clearPadding(View rootView, Rect inset) {
        rootView.setPadding(0, 0, 0, 0);
    }

    /**
     * Accepts every fps range and every size.
     */
    @Override
    boolean isSupported(Range<Float> fpsRange, int width, int height) {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        cameraView.getGPUImage()
                .setScaleType(GPUImage.ScaleType.FIT_XY_CAMERA_YUV_BUFFER);
        ViewUtils.views(
                controlView,
                panelView,
                hintView,
                toolbarView,
                R.id.look_camera_live_button,
                R.id.look_camera_live_text
        ).hide();

        // Both default to empty, so a missing bundle or key still leaves a usable string for the
        // label.
        String skuGuid = "";
        String lookGuid = "";
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            skuGuid = extras.getString("SkuGuid", "");
            lookGuid = extras.getString("Guid", "");
        }
        if (BcLib.isDebugMode()) {
            View guideContainer = this.findView(R.id.look_camera_guid_container);
            TextView guideText = (TextView) this.findView(R.id.look_camera_guid_text);
            if (guideContainer != null && guideText != null) {
                // A non-empty SKU GUID is shown; otherwise the look GUID is shown, and it may
                // itself be empty.
                guideText.setText(!skuGuid.isEmpty() ? "Sku GUID : " + skuGuid : "Look GUID : " + lookGuid);
                guideContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPanelToggled(boolean shown) {
        togglePanel(false, shown);
    }

}
