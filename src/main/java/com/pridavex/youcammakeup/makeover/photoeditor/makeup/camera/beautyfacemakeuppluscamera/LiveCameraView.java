/*
 * Contract between the live-camera screens and their host: a few abstract members cover mode,
 * camera settings, the cart widget, state flags, progress, toasts, SKU application, mode and
 * flash. Most other members are defaults that forward to these. The many engine getters all return
 * getCameraSettings(), and the analytics getters all resolve to getMode() or getTabCategory().
 * Lifecycle, input and screen-control hooks default to doing nothing or returning false, so a host
 * overrides only those it supports.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;

import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pf.makeupcam.camera.CameraSettings;
import com.pf.ymk.template.FunStickerTemplate;

import w.BarrierView;

public interface LiveCameraView {
    YMKLiveCamEvent.Mode getMode();

    /** The selected tab; a host implements this or {@link #getTabCategory()}. */
    default LiveCategoryCtrl.TabCategory getTabCategory2() {
        return getTabCategory();
    }

    /**
     * This and getTabCategory2 call each other, so a host that overrides neither recurses without
     * end.
     */
    default LiveCategoryCtrl.TabCategory getTabCategory() {
        return getTabCategory2();
    }

    /** The camera's live makeup engine (effects, renderer, filters). */
    CameraSettings getCameraSettings();

    // The panels reach the same engine under several names.
    default CameraSettings getApplyEffectCtrl() {
        return getCameraSettings();
    }

    default CameraSettings getEffectCtrl() {
        return getCameraSettings();
    }

    default CameraSettings getMakeupCtrl() {
        return getCameraSettings();
    }

    default CameraSettings getLiveCtrl() {
        return getCameraSettings();
    }

    default CameraSettings getController() {
        return getCameraSettings();
    }

    default CameraSettings getCameraController() {
        return getCameraSettings();
    }

    default CameraSettings getCameraCtrl() {
        return getCameraSettings();
    }

    ShoppingCartWidget getShoppingCartWidget();

    boolean isSponsoredMode();

    boolean isRecording();

    boolean isTabVisible();

    boolean isReady();

    void showProgress();

    void hideProgress();

    void showImage(Uri uri);

    void applySku(SkuUnit2 skuItem, int adjustLevel);

    void setTitle(CharSequence title);

    void setCameraEnabled(boolean cameraEnabled);

    void showToast(String msg);

    void openUri(Uri uri);

    void setMode(int position);

    void setRecordingEnabled(boolean b);

    void setFlashMode(int i);

    /** Hosts that can hide the system bars override this. */
    default void setFullscreen(boolean b) {
    }

    // Camera lifecycle and input forwarded by the hosting activity; hosts override the hooks they
    // use (BaseCameraCtrl does), the defaults do nothing.
    default LiveCategoryCtrl.LiveCategory getLiveCategory() {
        return null;
    }

    default void onCameraStart() {
    }

    default void onCameraStop() {
    }

    default void onCameraResume() {
    }

    default void onCameraPause() {
    }

    default void onCameraRelease() {
    }

    default void onSurfaceCreated() {
    }

    default void onSurfaceChanged() {
    }

    default void onSurfaceDestroyed() {
    }

    default void onPreviewStart() {
    }

    default void onPreviewStop() {
    }

    default boolean isPreviewing() {
        return false;
    }

    default void onRecordStart() {
    }

    default void onRecordStop() {
    }

    default boolean isRecording2() {
        return false;
    }

    default boolean isFlashSupported() {
        return false;
    }

    /**
     * Returning false reports the key as not handled, for both key hooks.
     */
    default boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    default boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    default void onBarrierTouch(View userVisibleView, BarrierView.OnBarrierTouchListener listener) {
    }

    default void onStickerSelected(FunStickerTemplate template) {
    }

    /**
     * Returns a future that has already failed with UnsupportedOperationException, not null.
     */
    default ListenableFuture<FunStickerTemplate> loadStickerTemplate(FunStickerTemplate template) {
        return com.google.common.util.concurrent.Futures.immediateFailedFuture(new UnsupportedOperationException());
    }

    default CameraSettings getEffectController() {
        return getCameraSettings();
    }

    // Analytics: the camera's mode is the event source, the selected tab its detail.
    default Object getEventSource() {
        return getMode();
    }

    default Object getEventSourceDetail() {
        return getTabCategory();
    }

    /**
     * Each alias below reaches getMode() or getTabCategory() through getEventSource or
     * getEventSourceDetail; for example getCameraType returns the mode and getEventMode returns
     * the tab.
     */
    default Object getEventSourceType() {
        return getEventSource();
    }

    default Object getEventSourceId() {
        return getEventSourceDetail();
    }

    default Object getSourceType() {
        return getEventSource();
    }

    default Object getEntryType() {
        return getEventSourceDetail();
    }

    default Object getCameraType() {
        return getEventSource();
    }

    default Object getCameraSource() {
        return getEventSourceDetail();
    }

    default Object getEventMode() {
        return getEventSourceDetail();
    }

    /** The live camera's makeup kernel, when its settings are one (the AI product panels apply through it). */
    default com.pf.makeupcam.camera.MakeupCamKernel getMakeupCamKernel() {
        final CameraSettings settings = getCameraSettings();
        // Returns null when the settings are null or of another CameraSettings type, so callers
        // must check for null.
        return settings instanceof com.pf.makeupcam.camera.MakeupCamKernel ? (com.pf.makeupcam.camera.MakeupCamKernel) settings : null;
    }

    /** The camera opened in exclusive (barcode / product) mode. */
    default boolean isExclusiveMode() {
        return com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit.isExclusiveMode();
    }

    /** How the host sets the panels' SKU lists up; the plain camera has no brand setting. */
    default com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanelConfigurator getSkuPanelConfig() {
        // Builds a new configurator with a null argument on each call.
        return new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanelConfigurator(null);
    }

    default SkuManager3 getSkuManager() {
        return SkuManager3.getInstance();
    }

    default boolean isVideoConsultationMode() {
        return VideoConsultationUtility.isInConsultation();
    }

    default boolean isInMeeting() {
        return VideoConsultationUtility.isInMeeting();
    }

    /** One advisor showing makeup to several viewers; hosts of such a session override this. */
    default boolean isOneToNMode() {
        return false;
    }

    /** Sponsored and limited hosts lock the premium items. */
    default boolean isLocked() {
        return isSponsoredMode();
    }

    /**
     * Uses the same sponsored flag, so isLocked and isLimitedMode agree unless a host overrides
     * one of them.
     */
    default boolean isLimitedMode() {
        return isSponsoredMode();
    }

    default boolean isPanelTransparent() {
        return false;
    }

    default boolean isAlternateStyle() {
        return false;
    }

    /**
     * By default both capture and video mode follow the recording flag.
     */
    default boolean isCapturing() {
        return isRecording();
    }

    default boolean isVideoMode() {
        return isRecording();
    }

    default boolean isRatioMatched() {
        return true;
    }

    default void showStatus(String text) {
        showToast(text);
    }

    /**
     * A null message reaches showToast as a null string.
     */
    default void showMessage(CharSequence message) {
        showToast(message == null ? null : message.toString());
    }

    default void showBarrier(View userVisibleView, BarrierView.OnBarrierTouchListener listener) {
        onBarrierTouch(userVisibleView, listener);
    }

    default void setCaptureEnabled(boolean enabled) {
        setCameraEnabled(enabled);
    }

    // Screen controls a host may not have: the defaults leave the screen as it is.
    default void setPanelVisible(boolean visible) {
    }

    default void setPanelExpanded(boolean expanded) {
    }

    default void setControlsEnabled(boolean enabled) {
    }

    default void setLookEnabled(boolean enabled) {
    }

    default void setEffectEnabled(boolean enabled) {
    }

    default void setRecordButtonVisible(boolean visible) {
    }

    default void setCaptureMode(int mode) {
    }

    default void setTimerMode(int mode) {
    }

    default void setTorchEnabled(boolean enable) {
    }

    default void stopCamera() {
    }

    default void onNewIntent() {
    }

    /**
     * By default, beginApplying and endApplying show and hide the host's progress indicator around
     * an apply.
     */
    default void beginApplying() {
        showProgress();
    }

    default void endApplying() {
        hideProgress();
    }

    /**
     * Saved photos and videos are both shown through showImage by default.
     */
    default void onPhotoSaved(Uri uri) {
        showImage(uri);
    }

    default void onVideoSaved(Uri uri) {
        showImage(uri);
    }

    /**
     * Hooks for SKU selection and panel visibility changes that do nothing by default.
     */
    default void onSkuSelected(SkuUnit2 sku, int index) {
    }

    default void onPanelVisibilityChanged(SkuUnit2 unit, int visibility) {
    }
}
