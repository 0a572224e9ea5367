/*
 * Drives a consultation screen that reports no active call or session: one streaming filter serves
 * as both the frame renderer and the makeup listener, the camera is stopped once the query
 * finishes, and the exit dialog appears whether the query succeeds or fails. The close button and
 * the access-checked back navigation both end in leaveScreen, which uses RedirectHelper. Most call
 * hooks are empty or return fixed values, so busy, call and session checks all report inactive.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc;

import android.content.Context;
import android.view.View;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.clgpuimage.FrameProcessor;
import com.cyberlink.clgpuimage.FrameRenderer;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneDuringTheCallEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.BaseMessage;
import com.pf.common.utility.ViewUtils;
import com.perfectcorp.model.network.store.QueryProductByLookResponse;

import ui.dialogs.AlertDialog;

public class VideoConsultUI extends VideoConsultBaseUI {

    /**
     * The same instance is returned by getRenderer and by createMakeupListener, so makeup results
     * are delivered to the object that renders the frames.
     */
    private final VideoConsultationStreamingFilter streamingFilter = new VideoConsultationStreamingFilter();

    /**
     * The bottom bar is made visible and the panel actions are reset before onQueryFinished runs,
     * and that call, made from the constructor, stops the camera and shows the exit dialog
     * straight away.
     */
    VideoConsultUI(final BaseFragmentActivity activity,
                   CameraCtrl cameraCtrl) {
        super(activity, cameraCtrl);
        setBottomBarVisible(true);
        bottomPanelActionGroup.reset();
        onQueryFinished(cameraCtrl);
        closeButton.setOnClickListener(this::onCloseClick);
        this.activity.removeBackPressAction(startElapsedTimer());

        loadBrandImage(meetingInfo.getBrandImage());
    }

    private void onCloseClick(View v) {
        leaveScreen();
    }

    /**
     * Informational only: the positive button has no listener, so pressing it simply dismisses the
     * dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_consult_title)
                .setMessage(R.string.video_consult_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    void onQueryFinished(final CameraCtrl cameraCtrl) {
        super.onQueryFinished(cameraCtrl);
        cameraCtrl.stopCamera();
        checkProvidedCategories();
        showExitDialog();
    }

    @Override
    void onQueryFailed(Throwable ex) {
        super.onQueryFailed(ex);
        showExitDialog();
    }


    @Override
    void prepareCall() {
        toolbarBackground.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        moreInfoButton.setVisibility(View.GONE);

        bottomBarGroup = ViewUtils.findViews(
                mSwitchCameraButton,
                closeButton,
                shareButton,
                cartContainer,
                cartCountText,
                elapsedTimeText,
                brandImage
                );
    }

    @Override
    void setBottomBarEnabled(boolean isEnabled) {
        // The bottom bar's visibility is set to the inverse of isEnabled; when enabled, the bar
        // itself is then also made invisible and the bottom panel is hidden.
        setBottomBarVisible(!isEnabled);
        if (isEnabled) {//open webview
            mWebViewContainer.setVisibility(View.VISIBLE);
            mBottomBar.setVisibility(View.INVISIBLE);
            bottomPanelGroup.hide();
        } else {//close webview
            mWebViewContainer.setVisibility(View.INVISIBLE);
            checkProvidedCategories();
        }
    }

    @Override
    public void showProductDetail(final String productId, final boolean shouldShowVideoView) {
        // The cart container is made visible before the base class shows the detail.
        cartContainer.setVisibility(View.VISIBLE);
        super.showProductDetail(productId, shouldShowVideoView);
    }

    @Override
    boolean isVideoConnected() {
        // Returns false when no meeting info has been set.
        return meetingInfo != null && meetingInfo.videoConnected;
    }

    @Override
    FrameRenderer getRenderer() {
        return streamingFilter;
    }

    @Override
    FrameProcessor.Listener<? super FrameProcessor.Result> createMakeupListener() {
        return streamingFilter;
    }

    @Override
    ListenableFuture<Void> handleMessage2(BaseMessage message) {
        return Futures.immediateFailedFuture(new IllegalStateException("not implemented"));
    }

    @Override
    ListenableFuture<Void> handleError(MessageHelper.Error error) {
        return Futures.immediateFailedFuture(new IllegalStateException("not implemented"));    }

    @Override
    void registerMessageHandler(final Class<? extends BaseMessage> aClass, final MessageHelper.MessageListener<? extends BaseMessage> messageListener) {

    }

    @Override
    void unregisterMessageHandler(final Class<? extends BaseMessage> aClass, final MessageHelper.MessageListener<? extends BaseMessage> messageListener) {

    }

    @Override
    public boolean isMicEnabled() {
        if (mAccessChecker.pass()) {
            if (isWebViewOpened()) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    closeWebView();
                }
            } else {
                if (!hideProductPanel()) {
                    leaveScreen();
                }
            }
            return true;
        }
        return false;
    }

    private void leaveScreen() {
        // When there is nowhere to redirect back to, opens the default destination and finishes
        // this activity; otherwise tryRedirectBack has already handled navigation.
        if (!RedirectHelper.tryRedirectBack(activity)) {
            RedirectHelper.redirectDefault((Context) activity);
            activity.finish();
        }
    }

    @Override
    void onItemAction(final SkuUnit2 skuUnit, final int position) {

    }

    @Override
    public void onLookChanged(final String lookGuid) {

    }

    @Override
    public void onSavedLook(final String lookCode) {

    }

    @Override
    void onCallOperation(final YMKOneToOneDuringTheCallEvent.Operation operation) {

    }

    public void onRemoteReady() {
    }

    @Override
    public void onCallConnected() {
    }

    @Override
    void showRemoteVideo() {
    }

    @Override
    void hideRemoteVideo() {
    }

    @Override
    long getUserId() {
        try {
            // Returns -1 when no user id is available or when the account lookup throws.
            return AccountManager.getUserId() != null ? AccountManager.getUserId() : -1L;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    @Override
    boolean isSessionActive() {
        return false;
    }

    @Override
    boolean isLocalVideoReady() {
        return false;
    }

    @Override
    boolean isCallActive() {
        return false;
    }

    @Override
    public boolean isCameraOn() {
        return true;
    }

    @Override
    public boolean resetSession() {
        return false;
    }

    @Override
    public boolean isSpectatable() {
        return false;
    }

    @Override
    void refreshCallState() {
    }

    @Override
    public void onCheckout() {
    }

    @Override
    boolean isBusy() {
        return false;
    }

    @Override
    public QueryProductByLookResponse getCurrentLook() {
        // Returns a new empty response object rather than null.
        return new QueryProductByLookResponse();
    }

    @Override
    public boolean isAddToCartAllowed() {
        return false;
    }

    @Override
    public void onProductListResumed() {
    }
}
