package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.net.Uri;

import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.makeupcam.camera.CameraSettings;

/**
 * The screen state and actions that the live camera logic calls on its host view.
 */
public interface LiveCameraView {
    YMKLiveCamEvent.Mode getMode();

    LiveCategoryCtrl.TabCategory getTabCategory2();

    CameraSettings getCameraSettings();

    ShoppingCartWidget getShoppingCartWidget();

    boolean isSponsoredMode();

    boolean isRecording();

    boolean isTabVisible();

    boolean isReady();

    void showProgress();

    void hideProgress();

    void showImage(Uri uri);

    /**
     * adjustLevel is the intensity to apply the SKU at.
     */
    void applySku(SkuUnit2 skuItem, int adjustLevel);

    void setTitle(CharSequence title);

    void setCameraEnabled(boolean cameraEnabled);

    void showToast(String msg);

    void openUri(Uri uri);

    void setMode(int position);

    void setRecordingEnabled(boolean b);

    void setFlashMode(int i);

    void setFullscreen(boolean b);
}
