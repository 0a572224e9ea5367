package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.clgpuimage.FrameRenderer;
import com.cyberlink.clgpuimage.LiveMakeupEvents;
import com.cyberlink.clrtc.rtc.RTCAudioManager;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.perfectcorp.model.network.store.QueryProductByLookResponse;
import com.pf.common.utility.ViewUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneDuringTheCallEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs.CallEndPanelDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs.PhoneCallPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs.PhoneCallPanelDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.BaseMessage;

/**
 * The in-call screen of a one-on-one consultation whose messages go through the consultation
 * server: it keeps the call's state (connected, teaching, busy), shows or hides the remote video
 * panel, and passes messages between the camera and the message helper.
 */
public class VideoConsultationUIControl extends VideoConsultBaseUI {

    /** Video quality of the call's camera stream. */
    public enum QVI {
        DEFAULT(640, 368, 30);

        public final int width;
        public final int height;
        public final int fps;

        QVI(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    final MessageHelper messageHelper;
    private final VideoConsultationStreamingFilter streamingFilter = new VideoConsultationStreamingFilter();
    private boolean callActive;
    private boolean teachMode;
    private boolean localVideoReady;
    private boolean busy;
    private String currentLookGuid = "";
    private PhoneCallPanel callingPanel = PhoneCallPanelDialog.NO_OP_LISTENER;

    VideoConsultationUIControl(BaseFragmentActivity activity, CameraCtrl ctrl) {
        super(activity, ctrl);
        messageHelper = new MessageHelper(this);
    }

    /**
     * Asks the consultation server for the meeting's products as the call screen is made; a
     * caller's call rings on the calling panel until it connects.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        loadProductsForCall(activity.newSession());
        if (meetingInfo != null && meetingInfo.callType == 0 && !meetingInfo.host) {
            callingPanel = new PhoneCallPanelDialog.PhoneCallPanelBuilder(activity)
                    .forCall(false, false, VideoConsultationUtility.POCBrand.fromName(meetingInfo.pocBrandName))
                    .setDisplayName(meetingInfo.brandLogo)
                    .setStatusText(meetingInfo.brandName)
                    .setAudioManager(new RTCAudioManager(activity))
                    .setCancelListener(this::onCallingCancelled)
                    .show();
        }
    }

    /** Cancelling the call while it rings closes the call screen. */
    private void onCallingCancelled(View view) {
        callingPanel.dismiss();
        activity.finish();
    }

    @Override
    public void onDestroy() {
        callingPanel.dismiss();
        super.onDestroy();
    }

    /** The meeting's products are in: its categories go to the bottom bar and the makeup panel. */
    @Override
    void onQueryFinished(CameraCtrl cameraCtrl) {
        super.onQueryFinished(cameraCtrl);
        cameraCtrl.setupMakeupPanel();
        checkProvidedCategories();
    }

    /** True while the advisor leads the session (teach mode). */
    public boolean isTeachMode() {
        return teachMode;
    }

    /** Back to the plain call: teach mode ends and the panels return. */
    public void resetUi() {
        teachMode = false;
        setBottomBarVisible(true);
        updateBottomBar();
    }

    /** A short note on the screen, such as "control requested". */
    public void showNote(int messageId) {
        if (messageId > 0) {
            Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    void onItemAction(SkuUnit2 skuUnit, int action) {
        updateBottomBar();
    }

    /** Told off the main thread; the calling panel closes and the advisor's video shows on it. */
    @Override
    public void onCallConnected() {
        activity.runOnUiThread(this::showCallConnected);
    }

    private void showCallConnected() {
        callingPanel.dismiss();
        callActive = true;
        localVideoReady = true;
        if (meetingInfo != null) {
            meetingInfo.videoConnected = true;
            meetingInfo.started = true;
        }
        showRemoteVideo();
        refreshCallState();
    }

    /** Told on the camera thread too (the camera opened or stopped): the panel changes on the main thread. */
    @Override
    void showRemoteVideo() {
        activity.runOnUiThread(() -> mNoVideoPanel.setVisibility(View.GONE));
    }

    @Override
    void hideRemoteVideo() {
        activity.runOnUiThread(() -> mNoVideoPanel.setVisibility(View.VISIBLE));
    }

    @Override
    public boolean isSpectatable() {
        return false;
    }

    @Override
    void prepareCall() {
        bottomBarGroup = ViewUtils.findViews(mSwitchCameraButton, closeButton, shareButton, cartContainer, cartCountText,
                elapsedTimeText, brandImage);
        hideRemoteVideo();
        setBottomBarVisible(true);
    }

    @Override
    void refreshCallState() {
        updateBottomBar();
    }

    @Override
    LiveMakeupEvents.Listener<? super LiveMakeupEvents.Event> createMakeupListener() {
        return new LiveMakeupEvents.Listener<LiveMakeupEvents.Event>() {
        };
    }

    @Override
    public boolean resetSession() {
        final boolean wasTeaching = teachMode;
        resetUi();
        return wasTeaching;
    }

    @Override
    public void onCheckout() {
        busy = false;
    }

    @Override
    public void onSavedLook(String lookId) {
        if (meetingInfo != null && meetingInfo.recordSavedLooks && !savedLookIds.contains(lookId)) {
            savedLookIds.add(lookId);
        }
    }

    @Override
    public void onLookChanged(String lookId) {
        currentLookGuid = lookId == null ? "" : lookId;
    }

    @Override
    void setBottomBarEnabled(boolean isEnabled) {
        setBottomBarVisible(isEnabled);
    }

    @Override
    boolean isSessionActive() {
        return teachMode;
    }

    @Override
    boolean isVideoConnected() {
        return meetingInfo != null && meetingInfo.videoConnected;
    }

    @Override
    FrameRenderer getRenderer() {
        return streamingFilter;
    }

    @Override
    boolean isCallActive() {
        return callActive;
    }

    @Override
    boolean isLocalVideoReady() {
        return localVideoReady;
    }

    @Override
    void onCallOperation(YMKOneToOneDuringTheCallEvent.Operation operation) {
        new YMKOneToOneDuringTheCallEvent(operation).send();
    }

    @Override
    ListenableFuture<Void> handleError(MessageHelper.Error event) {
        return messageHelper.onSendAck(event);
    }

    @Override
    ListenableFuture<Void> handleMessage2(BaseMessage msg) {
        busy = true;
        final ListenableFuture<Void> sent = messageHelper.send(msg);
        sent.addListener(() -> busy = false, Runnable::run);
        return sent;
    }

    @Override
    void registerMessageHandler(Class<? extends BaseMessage> msgClass, MessageHelper.MessageListener<? extends BaseMessage> listener) {
        messageHelper.registerListener(msgClass, listener);
    }

    @Override
    void unregisterMessageHandler(Class<? extends BaseMessage> msgClass, MessageHelper.MessageListener<? extends BaseMessage> listener) {
        messageHelper.unregisterListener(msgClass, listener);
    }

    @Override
    long getUserId() {
        if (meetingInfo != null && meetingInfo.getSelfId() != 0) {
            return meetingInfo.getSelfId();
        }
        final Long id = AccountManager.getUserId();
        return id != null ? id : -1L;
    }

    /** Back inside the call: the web page, then the product panel, then the hang-up question. */
    @Override
    public boolean isMicEnabled() {
        if (isWebViewOpened()) {
            closeWebView();
        } else if (!hideProductPanel()) {
            showHangUpConfirm(this::showCallEnd);
        }
        return true;
    }

    /**
     * The call's end: the end panel asks the caller (the advisor, in an advisor's call) to rate
     * the call, with a report of the other side (named, the user's id as the reporter's), and the
     * call screen closes once it is done.
     */
    private void showCallEnd() {
        final boolean advisor = meetingInfo != null && meetingInfo.host;
        new CallEndPanelDialog.CallEndPanelDialogBuilder(activity)
                .setCallId(meetingInfo != null ? meetingInfo.meetingId : null)
                .setAuthToken(meetingInfo != null ? meetingInfo.accessToken : null)
                .setSubtitle(meetingInfo == null ? null : advisor ? meetingInfo.callerName : getAdvisorName())
                .setExtraInfo(String.valueOf(getUserId()))
                .setMode(advisor ? 10002 : 10001)
                .setOnFinished(activity::finish)
                .buildAndShow();
    }

    /**
     * The advisor a caller called: the one named by a call placed to an advisor (its brand name
     * holds the advisor's), else the brand's advisor.
     */
    private String getAdvisorName() {
        return TextUtils.isEmpty(meetingInfo.baId) ? activity.getString(R.string.vc_brand_advisor, meetingInfo.brandName) : meetingInfo.brandName;
    }

    @Override
    public boolean isCameraOn() {
        return localVideoReady;
    }

    @Override
    boolean isBusy() {
        return busy || messageHelper.hasPendingAction();
    }

    @Override
    public QueryProductByLookResponse getCurrentLook() {
        final QueryProductByLookResponse look = VideoConsultationUtility.getCurrentInstance().getLookProduct(currentLookGuid);
        return look != null ? look : new QueryProductByLookResponse();
    }

    @Override
    public boolean isAddToCartAllowed() {
        return meetingInfo != null && meetingInfo.cartMode == 2;
    }

    @Override
    public void onProductListResumed() {
        updateBottomBar();
    }
}
