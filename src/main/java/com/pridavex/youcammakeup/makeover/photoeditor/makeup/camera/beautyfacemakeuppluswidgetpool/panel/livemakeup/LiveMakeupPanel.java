package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.support.v4.app.Fragment;
import android.view.View;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.BaseCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import android.os.Bundle;

/**
 * Base of every panel of the live makeup camera (looks, makeup features, effects, ...): it knows
 * the camera screen it works for and reads the makeup now applied.
 */
public abstract class LiveMakeupPanel extends Fragment {
    /** The live camera screen this panel works for; set by {@link #setCameraCtrl}. */
    protected LiveCameraView liveCameraView;

    /**
     * Hands the panel its camera screen. A panel built on {@link LiveMakeupBaseFragment} is also
     * attached to the camera controller behind the screen.
     */
    public void setCameraCtrl(LiveCameraView cameraView) {
        this.liveCameraView = cameraView;
        if (this instanceof LiveMakeupBaseFragment && cameraView instanceof BaseCameraCtrl) {
            ((LiveMakeupBaseFragment) this).attachCamera((BaseCameraCtrl) cameraView);
        }
    }

    public LiveCameraView getCameraView() {
        return liveCameraView;
    }

    /** Flings on the camera preview; panels that page through items override this. */
    public void onFling(FlingGestureListener.Direction direction) {
    }

    /** Whether a swipe down may close the panel. */
    public boolean isSwipeEnabled() {
        return true;
    }

    /** The panel was closed by a swipe. */
    public void onSwipeDismiss() {
    }

    /**
     * Shows the panel again for the activity's new intent (the PIP camera's, when the intent names
     * the panel's own mode): the view is made visible and the panel reloads from the intent.
     */
    public void show() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
        onNewIntent();
    }

    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

        /*
     * Hooks the live camera calls on the panel it shows; panels override the ones they need.
     */

    /** The panel became the one on screen. */
    protected void onPanelEntered() {
    }

    /** Back was pressed while the panel is shown; true when the panel used it. */
    public boolean onBackPressed() {
        return false;
    }

    /** The camera received a new intent. */
    public void onNewIntent() {
    }

    /** The camera was started again with these extras. */
    public void onExtras(Bundle extras) {
    }

    /** The SKU template behind the panel changed. */
    public void refreshSkuTemplate() {
    }

    /** Redraws the panel's content from the current state. */
    public void refresh() {
    }

    /** Whether the panel asked the camera to close. */
    public boolean isExitRequested() {
        return false;
    }

    /** The device rotation changed (a Surface.ROTATION_* value). */
    public void setOrientation(int rotation) {
    }

    /** The view that holds the panel's content. */
    public View getPanelView() {
        return getView();
    }

    /** The view at the top of the panel. */
    public View getTopView() {
        return getView();
    }

    /** The eye shadow now on the live camera, or null when none is applied. */
    public static DataEditCenter.EyeShadowData getEyeShadowData() {
        return LiveMakeupState.buildEyeShadow();
    }

    /** Same as {@link #getEyeShadowData()}, as an effect level. */
    public static DataEditCenter.EffectLevel getEyeShadowLevel() {
        return LiveMakeupState.buildEyeShadow();
    }

    public static DataEditCenter.EffectLevel getEyelashesLevel() {
        return LiveMakeupState.buildEyeLashes();
    }

    public static DataEditCenter.EffectLevel getEyelinerLevel() {
        return LiveMakeupState.buildEyeLines();
    }

    /** The SKU chosen on the live camera for a mode and sub type, or null. */
    public static SkuMetadata getMakeupData(BeautyMode mode, ItemSubType subType) {
        return LiveMakeupState.getSkuForSubType(mode, subType);
    }

    /** All the makeup now on the live camera, as editor data. */
    public static DataEditCenter getDataEditCenter() {
        return LiveMakeupState.buildEditCenterData();
    }
}
