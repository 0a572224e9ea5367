/*
 * Runs the screen of a one-on-one video call: it binds the call layout's views from the hosting
 * activity, captures a frame and saves the applied live makeup as a look, loads the meeting's
 * products, runs the elapsed-call clock, and hosts an in-call WebView for product, gift, info and
 * checkout pages. Subclasses supply the call itself through the abstract hooks, and prepareCall
 * runs at the end of this constructor. The camera controller is held weakly and checked before
 * each use. A WebView is built per page in openWebView and dropped in closeWebView, which copies
 * the cookies of every page it loaded into the shopping cart.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.DeepLinkActivity;
import com.cyberlink.beautycircle.controller.activity.WebViewerActivity;
import com.cyberlink.beautycircle.controller.fragment.YcsShopFragment;
import com.cyberlink.beautycircle.utility.CookieUtils;
import com.cyberlink.beautycircle.utility.DialogUtils;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBrand;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.cyberlink.beautycircle.utility.js.ActionHandler;
import com.cyberlink.beautycircle.utility.js.JsEventHandler;
import com.cyberlink.beautycircle.utility.js.YouCamEvent;
import com.cyberlink.clgpuimage.FrameRenderer;
import com.cyberlink.clgpuimage.LiveMakeupEvents;
import com.cyberlink.uma.UMAUniqueID;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMK1To1TryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneDuringTheCallEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceStore2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.TopBarController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuItemActions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.BaseMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit.PhotoExportHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.about.ProductInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ShoppingCartDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.perfectcorp.model.network.store.QueryProductByLookResponse;
import com.perfectcorp.utility.DeepLinkParser;
import com.pf.common.AppContext;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkState;
import com.pf.common.utility.PassGateFactory;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.StringUtils;
import com.pf.common.utility.ToastUtils;
import com.pf.common.utility.UrlBuilder;
import com.pf.common.utility.UrlNormalizer;
import com.pf.common.utility.UrlUtils;
import com.pf.common.utility.ViewAnimationUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.LiveMakeupCtrl;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import w.AutoResizeTextView;
import w.PfWebView;
import ui.dialogs.AlertDialog;

public abstract class VideoConsultBaseUI implements SkuItemActions {
    private static final String TAG = "VideoConsultBaseUI";
    /**
     * Read by setBottomBarVisible; no code in this class assigns it.
     */
    ViewUtils bottomBarGroup;
    /**
     * Exists only while a WebView is open: created in openWebView, cleared in closeWebView, and
     * registered or unregistered with YouCamEvent by openWebView, closeWebView, onResume and
     * onPause.
     */
    private JsEventHandler mWebViewJsHandler;
    /**
     * Set by showProductDetail; hideProductPanel's slide-out animation calls reportVisibleProducts
     * on it, so the panel must have been shown through showProductDetail before it is hidden.
     */
    private ShoppingCartDialog mProductDialogFragment;
    /**
     * Replaced with a fresh PfWebView for each page opened and set to null on close, so any use
     * must check it first.
     */
    WebView mWebView;
    private final CookieManager mCookieManager = CookieManager.getInstance();
    /**
     * Every URL whose page finished loading in any WebView of this screen; closeWebView reads the
     * cookies for each of them. Being a set, a page loaded twice is stored once.
     */
    private final Collection<String> mLoadedUrls = new HashSet<>();
    /**
     * Start of the elapsed-call clock in System.nanoTime units, written when the timer starts and
     * read on each tick on the main thread.
     */
    private final AtomicLong mStartTimeNanos = new AtomicLong(0);
    /**
     * Held weakly so this UI does not keep the camera controller alive; each listener and callback
     * returns early or reports failure when get() yields null.
     */
    final WeakReference<CameraCtrl> cameraCtrlRef;
    final BaseFragmentActivity activity;
    /**
     * Gate checked before showing or hiding the product panel and before handling WebView
     * navigation; when pass() fails those calls do nothing.
     */
    final ActivityUtils.PassGate mAccessChecker;
    /**
     * Read from the activity intent's "MEETING_INFO" extra; the shopping cart builder below
     * dereferences it, so the extra must be present when this object is built.
     */
    final MeetingInfo meetingInfo;
    /**
     * Ids of looks saved during this call, appended only when meetingInfo.recordSavedLooks is set.
     */
    final ArrayList<String> savedLookIds;
    final View mWebViewContainer;
    private final TopBarController topBarController;
    private final ViewGroup mWebViewHolder;
    private final TextView messageTextView;
    final View mBottomContainer;
    final View mBottomBar;
    final ViewUtils bottomPanelGroup;
    final AutoResizeTextView titleText;
    final TextView subtitleText;
    final TextView nameText;
    final ImageView mSwitchCameraButton;
    final TextView elapsedTimeText;
    final ImageView brandImage;
    final View captureButton;
    final View cartContainer;
    final TextView cartCountText;
    final View moreInfoButton;
    final View closeButton;
    final View shareButton;
    final View shopNowButton;
    final View shopNowLayout;
    final View freeGiftLayout;
    final View moreInfoLayout;
    final View panelHandle;
    final View cartLayout;
    final ViewUtils bottomPanelActionGroup;
    final ViewGroup mNoVideoPanel;
    final ViewGroup mNoVideoPanelContent;
    final ViewGroup mNoVideoPanelActions;
    final View mNoVideoPanelActionMatador;
    final TextView mNoVideoPanelStatus;
    final View mNoVideoPanelMessageSecondLine;
    final ViewGroup leftPanel;
    final ViewGroup rightPanel;
    final View toolbarStart;
    final View toolbarMiddle;
    final View toolbarEnd;
    final View toolbarBackground;
    private final View productPanelBackdrop;
    final View productPanel;
    private final ImageView mCaptureImage;
    private final View mCaptureOverlay;
    final ViewUtils mSaveLookButtonGroup;
    final View lookButton;
    final ImageView lookImage;
    final TextView lookText;
    private final TextView panelElapsedTimeText;
    final View mEmptyStateView;
    final ShoppingCartWidget shoppingCart;

    /**
     * Every findView call goes through activity.findViewById, so the activity's content view must
     * already hold the call layout. The last two statements call the abstract getUserId and
     * prepareCall; by Java's construction order they run before the subclass's own field
     * initializers and constructor body.
     */
    VideoConsultBaseUI(BaseFragmentActivity activity, CameraCtrl ctrl) {
        cameraCtrlRef = new WeakReference<>(ctrl);
        this.activity = activity;
        mAccessChecker = PassGateFactory.create(this.activity);
        meetingInfo = activity.getIntent().getParcelableExtra("MEETING_INFO");
        savedLookIds = new ArrayList<>();
        mWebViewContainer = findView(R.id.mWebViewContainer);
        topBarController = new TopBarController(this.activity);
        mWebViewHolder = findView(R.id.mWebViewHolder);
        topBarController.setBackClickAction(this::closeWebView);
        messageTextView = findView(R.id.messageTextView);
        mBottomContainer = findView(R.id.mBottomContainer);
        mBottomBar = findView(R.id.mBottomBar);
        // The bottom container and bar are shown and hidden together through this group, and start
        // hidden until updateBottomBar shows them.
        bottomPanelGroup = ViewUtils.ofViews(new View[]{mBottomContainer, mBottomBar});
        bottomPanelGroup.hide();
        titleText = findView(R.id.titleText_2);
        subtitleText = findView(R.id.subtitleText);
        nameText = findView(R.id.nameText_3);
        mSwitchCameraButton = findView(R.id.mSwitchCameraButton);
        elapsedTimeText = findView(R.id.elapsedTimeText);
        brandImage = findView(R.id.brandImage);
        captureButton = findView(R.id.captureButton);
        // Wrapped by the activity's click guard, which stands between the raw click and the
        // listener.
        captureButton.setOnClickListener(this.activity.getClickGuard().wrap(new CaptureClickListener()));
        // With exactly one camera the switch button is removed; any other count, including zero,
        // gets the switch listener.
        if (Camera.getNumberOfCameras() == 1) {
            mSwitchCameraButton.setVisibility(View.GONE);
        } else {
            mSwitchCameraButton.setOnClickListener(this.activity.getClickGuard().wrap(new SwitchCameraClickListener()));
        }
        cartContainer = findView(R.id.cartContainer);
        cartCountText = findView(R.id.cartCountText);
        moreInfoButton = findView(R.id.moreInfoButton);
        closeButton = findView(R.id.closeButton_3);
        shareButton = findView(R.id.shareButton_3);
        shopNowButton = findView(R.id.shopNowButton);
        shopNowLayout = findView(R.id.shopNowLayout);
        freeGiftLayout = findView(R.id.freeGiftLayout);
        moreInfoLayout = findView(R.id.moreInfoLayout);
        panelHandle = findView(R.id.panelHandle);
        cartLayout = findView(R.id.cartLayout);
        // Groups the four per-product action layouts so they can be toggled as one.
        bottomPanelActionGroup = ViewUtils.ofViews(new View[]{shopNowLayout, freeGiftLayout, moreInfoLayout, cartLayout});
        mNoVideoPanel = findView(R.id.mNoVideoPanel);
        mNoVideoPanelContent = findView(R.id.mNoVideoPanelContent);
        mNoVideoPanelActions = findView(R.id.mNoVideoPanelActions);
        mNoVideoPanelActionMatador = findView(R.id.mNoVideoPanelActionMatador);
        mNoVideoPanelStatus = findView(R.id.mNoVideoPanelStatus);
        mNoVideoPanelMessageSecondLine = findView(R.id.mNoVideoPanelMessageSecondLine);
        leftPanel = findView(R.id.leftPanel);
        rightPanel = findView(R.id.rightPanel);
        toolbarStart = findView(R.id.toolbarStart);
        toolbarMiddle = findView(R.id.toolbarMiddle);
        toolbarEnd = findView(R.id.toolbarEnd);
        toolbarBackground = findView(R.id.toolbarBackground);
        productPanelBackdrop = findView(R.id.productPanelBackdrop);
        productPanel = findView(R.id.productPanel);
        productPanel.setOnClickListener(v -> onProductPanelClick(v));
        mCaptureImage = findView(R.id.mCaptureImage);
        mCaptureOverlay = findView(R.id.mCaptureOverlay);
        // Groups the two save-look views by id rather than through the fields above.
        mSaveLookButtonGroup = ViewUtils.ofIds(this.activity, R.id.video_consult_base_ui_view_2, R.id.video_consult_base_ui_view);
        lookButton = findView(R.id.lookButton);
        lookImage = findView(R.id.lookImage);
        lookText = findView(R.id.lookText);
        panelElapsedTimeText = findView(R.id.panelElapsedTimeText);
        mEmptyStateView = findView(R.id.mEmptyStateView);
        // The cart widget shows its item count in cartCountText, tags checkout with the meeting id
        // as campaign and the during-call affiliate type, and calls back with a checkout URL that
        // is then opened in the in-call WebView.
        shoppingCart = new ShoppingCartWidget.Builder(this.activity, cartContainer)
                .setCountView(cartCountText)
                .setCheckoutCallback(new FutureCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        openCheckoutPage(url);
                    }

                    private void openCheckoutPage(String url) {
                        // onCheckout lets the subclass react before the top bar is reset and the
                        // checkout page replaces whatever WebView is open.
                        onCheckout();
                        topBarController.resetTopBar();
                        UrlBuilder urlBuilder = new UrlBuilder(url);
                        // utm_campaign is "<meeting id>@<id>@<id>"; the order of the two ids follows isInitiator
                        StringBuilder campaign = new StringBuilder().append(meetingInfo.getMeetingId()).append("@");
                        // Worked example: meeting id 42, peerId 7, selfId 9; as initiator the
                        // campaign is "42@7@9", otherwise "42@9@7", so the peer and self ids swap
                        // positions while the meeting id stays first.
                        StringBuilder ids = new StringBuilder();
                        long lastId;
                        if (meetingInfo.isInitiator) {
                            ids.append(meetingInfo.peerId);
                            ids.append("@");
                            lastId = meetingInfo.getSelfId();
                        } else {
                            ids.append(meetingInfo.getSelfId());
                            ids.append("@");
                            lastId = meetingInfo.peerId;
                        }
                        urlBuilder.setParameter("utm_campaign", campaign.append(ids.append(lastId).toString()).toString());
                        String checkoutUrl = urlBuilder.build();
                        Log.d(TAG, "OnCheckoutCartCallback: " + checkoutUrl);
                        openWebView(checkoutUrl);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed checkout request is only logged; no page opens and the user
                        // sees no message.
                        Log.e(TAG, "shoppingCartWidget checkout cart server response error.", t);
                    }
                })
                .setSourceType(ShoppingCartWidget.SourceType.UNDEFINE)
                .setAffiliateType(ShoppingCartWidget.AffiliateType.ONE_ON_ONE_DURING_CALL)
                .setCampaignId(meetingInfo.getMeetingId())
                .build();
        shoppingCart.setUserId(getUserId());
        prepareCall();
    }

    /**
     * Capture flow: request a frame from the camera controller, flash it in the capture overlay
     * for two seconds, export the bitmap, and only after a successful export save the current look
     * from the same capture.
     */
    private class CaptureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final CameraCtrl ctrl = cameraCtrlRef.get();
            if (null == ctrl) {
                return;
            }

            // requestFrame completes asynchronously; when it fails, only a log entry is written
            // and the user sees nothing.
            FutureUtils.addCallback(ctrl.requestFrame(), new FutureCallback<LiveMakeupCtrl.CaptureResult>() {
                @Override
                public void onSuccess(final LiveMakeupCtrl.CaptureResult capture) {
                    mCaptureImage.setImageBitmap(capture.bitmap);
                    mCaptureOverlay.setVisibility(View.VISIBLE);
                    // The overlay is hidden two seconds later no matter whether the export below
                    // succeeds.
                    AppContext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCaptureOverlay.setVisibility(View.GONE);
                        }
                    }, TimeUnit.SECONDS.toMillis(2));

                    // Resets the export mode stored under id -7 to DEFAULT, then uses the mode
                    // stored for the status manager's current image id for this export.
                    ViewEngine.getInstance().setExportMode(-7L, Exporter.ExportMode.DEFAULT);
                    Exporter.ExportMode mode = ViewEngine.getInstance().getExportMode(EditorKernel.statusManager.getImageId());
                    ListenableFuture<Exporter.ExportResult> future = Exporter.export(capture.bitmap, mode);

                    FutureUtils.addCallback(future, new FutureCallback2<Exporter.ExportResult>() {
                        @Override
                        public void onSuccess(Exporter.ExportResult result) {
                            final String greenlineInfo = "Save image success";
                            DoNetworkManager.getInstance().logDebug(TAG, greenlineInfo);
                            Log.d(TAG, greenlineInfo);

                            //Save now captured look
                            saveCurrentLook(capture);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Export failure shows a generic error and skips the look save.
                            showMessage(R.string.unknown_error);
                            final String greenlineInfo = "Save image fail";
                            DoNetworkManager.getInstance().logDebug(TAG, greenlineInfo + ", Throwable: " + t);
                            Log.d(TAG, greenlineInfo, t);
                        }
                    });
                }

                @Override
                public void onFailure(final Throwable t) {
                    final String greenlineInfo = "capture fail";
                    DoNetworkManager.getInstance().logDebug(TAG, greenlineInfo + ", Throwable: " + t);
                    Log.d(TAG, greenlineInfo, t);
                }
            });
        }
    }

    private void onProductPanelClick(View v) {
        hideProductPanel();
    }

    /**
     * A look is saved only when the camera session is ready with effects applied and the capture
     * is valid with a non-empty feature list; any one failing shows the save-failed message and
     * nothing is stored.
     */
    private void saveCurrentLook(LiveMakeupCtrl.CaptureResult capture) {
        if (!CameraSession.getInstance().isReady() || CameraSession.getInstance().getAppliedEffects().isEmpty()
                || !capture.valid || CollectionUtils.isEmpty(capture.appliedFeatures)) {
            showMessage(R.string.videoconsult_look_save_failed);
            return;
        }

        //Record the applied feature list
        StatusManager.getInstance().setAppliedFeatures((Collection) capture.appliedFeatures);

        final DataEditCenter dataEditCenter = LiveMakeupState.getDataEditCenter();

        // Name generation and the save both run on the io scheduler, so saveLook and its callbacks
        // start off the main thread.
        TemplateUtils.generateOneOnOneLookName().observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(templateName -> saveLook(dataEditCenter, capture, templateName),
                        error -> logSaveError(error));
    }

    /**
     * Saves the capture's bitmap as a look under templateName; on success the look is recorded on
     * an io thread, and CallingThread.ANY lets the callbacks run on whichever thread completes the
     * future.
     */
    private void saveLook(DataEditCenter dataEditCenter, LiveMakeupCtrl.CaptureResult capture, String templateName) throws Exception {
        ListenableFuture<String> future = PhotoExportHelper.saveLook(dataEditCenter, capture.bitmap, templateName, true);

        FutureUtils.addCallback(future, new FutureCallback2<String>() {
            @Override
            public void onSuccess(String lookId) {
                onSaved(lookId);
            }

            public void onSaved(final String lookId) {
                //Record the saved look
                Completable.fromAction(() -> recordSavedLook(lookId))
                        .subscribeOn(Schedulers.io())
                        .subscribe(Functions.EMPTY_ACTION, RxErrorHandler.INSTANCE);
            }

            private void recordSavedLook(String lookId) throws Exception {

                VideoConsultationUtility.ConsultationLog.logInfo(TAG, "[saveLook] look saved.");

                final long userId = getUserId();
                // A user id of 0 or an empty look id skips every update below, so neither the
                // session, the preference map nor savedLookIds learns of the look and onSavedLook
                // is not called.
                if (userId == 0 || TextUtils.isEmpty(lookId)) {
                    VideoConsultationUtility.ConsultationLog.logInfo(TAG, "[saveLook] invalid BA ID, saved look map not updated.");
                } else {
                    // Marks the saved look as the camera session's current, unmodified look, with
                    // its type looked up from the panel data.
                    CameraSession.getInstance().setLookGuid(lookId);
                    CameraSession.getInstance().setLookType(PanelDataCenter.getLookType(lookId));
                    CameraSession.getInstance().setLookModified(false);
                    PreferenceStore2.SavedLookBinder.addSavedLook(userId, lookId);

                    if (meetingInfo.recordSavedLooks) {
                        savedLookIds.add(lookId);
                    }

                    // Posted through AppContext so the subclass's onSavedLook does not run on this
                    // io thread.
                    AppContext.post(() -> onSavedLook(lookId));
                }
            }

            private void showSaveError() {
                showMessage(R.string.save_error);
            }

            @Override
            public void onComplete() {
                StatusManager.getInstance().setAppliedFeatures((Collection) Collections.emptyList());
            }

            @Override
            public void onFailure(Throwable t) {
                // Failure shows the raw throwable text as a toast.
                ToastUtils.show("error:" + t);
                Log.e(TAG, "[saveLook] failed", t);
            }
        }, CallingThread.ANY);
    }

    private static void logSaveError(Throwable error) throws Exception {
        // The export never starts on this path, so the applied feature list is reset here instead
        // of in onComplete.
        StatusManager.getInstance().setAppliedFeatures((Collection) Collections.emptyList());
        ToastUtils.show("error:" + error);
        VideoConsultationUtility.ConsultationLog.logError(TAG, "[saveLook] generateOneOnOneLookName failed. " + error);
    }

    /**
     * Runs doQueryFlow and reports the result to onQueryFinished or onQueryFailed.
     **/
    final void loadProductsForCall(final Session session) {
        // Preview mode queries with the whole meeting info; otherwise the query uses the meeting's
        // product query id and whether this side started the call.
        Single<DoNetworkBrand.ProductObjects> productQuery = VideoConsultationUtility.getCurrentInstance().isPreviewMode() ?
                VideoConsultationUtility.getCurrentInstance().doQueryPreviewFlow(meetingInfo) :
                VideoConsultationUtility.getCurrentInstance().doQueryFlow(meetingInfo.getProductQueryId(), meetingInfo.isInitiator);

        // Each value emitted by checkProductsReady leads to onProductsReady, though the Boolean
        // itself is not inspected. subscribeOn puts the query on an io thread while results arrive
        // on the main thread, doFinally closes the session on completion, error or disposal, and
        // the activity owns the disposable.
        activity.addDisposable(productQuery.flatMapObservable(VideoConsultBaseUI::checkProductsReady)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doFinally(session::close)
                .subscribe(ready -> onProductsReady(ready), this::onQueryFailed));
    }

    /**
     * When the tracker reports only makeup products the result follows hasCategorySubject, so
     * readiness may fire later or more than once; any other product mix emits true once.
     */
    private static ObservableSource<Boolean> checkProductsReady(DoNetworkBrand.ProductObjects objects) throws Exception {
        return VideoConsultationUtility.getCurrentInstance().productTypeTracker.isOnlyMakeup() ?
                VideoConsultationUtility.getCurrentInstance().hasCategorySubject : Observable.just(true);
    }

    /**
     * Without a camera controller the success path turns into onQueryFailed with an
     * IllegalStateException.
     */
    private void onProductsReady(Boolean ready) throws Exception {
        CameraCtrl ctrl = cameraCtrlRef.get();
        if (ctrl != null) {
            onQueryFinished(ctrl);
        } else {
            onQueryFailed(new IllegalStateException("mCameraCtrl.get() is null"));
        }
    }

    /**
     * Only logs here; subclasses override it to act on the loaded products.
     */
    void onQueryFinished(CameraCtrl cameraCtrl) {
        final String greenlineInfo = "doQueryFlow finish";
        DoNetworkManager.getInstance().logDebug(TAG, greenlineInfo);
        Log.d(TAG, greenlineInfo);
    }

    void onQueryFailed(Throwable error) {
        final String greenlineErrorInfo = "doQueryFlow error: ";
        DoNetworkManager.getInstance().logError(TAG, greenlineErrorInfo + error);
        Log.e(TAG, greenlineErrorInfo, error);

        // Only a NoConnectionException wrapped as the cause gets the user-facing retry notice; in
        // debug builds any other error shows its text in a dialog, and in release builds it is
        // only logged.
        if (error.getCause() instanceof YMKNetworkAPI.NoConnectionException) {
            VideoConsultationUtility.showNoticeDialogWithListener(activity, (dialog, which) -> onNoConnectionRetry(dialog, which));
        } else if (AppContext.isDebugMode()) {
            VideoConsultationUtility.showMessageDialog(activity, AppContext.get().getResources().getString(R.string.layout_error_panel_title) + "\n" + error, (dialog, which) -> onQueryErrorRetry(dialog, which));
        }
    }

    /**
     * The retry paths both call resetSession and ignore the boolean it returns.
     */
    private void onNoConnectionRetry(DialogInterface dialog, int which) {
        resetSession();
    }

    private void onQueryErrorRetry(DialogInterface dialog, int which) {
        resetSession();
    }

    /** Shows the brand's logo (a URL) in the brand image; an empty url leaves the image as it is. */
    final void loadBrandImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(activity).load(url).into(brandImage);
        }
    }

    /**
     * The cart count is only ever hidden here, never made visible again, so an empty count stays
     * hidden after items are added until other code shows it.
     */
    void setBottomBarVisible(boolean visible) {
        bottomBarGroup.setVisibility(visible ? View.VISIBLE : View.GONE);

        //Hide the cart count when it has no text
        if (TextUtils.isEmpty(cartCountText.getText())) {
            cartCountText.setVisibility(View.GONE);
        }
    }

    /**
     * The extra's key comes from a string resource; when the extra is absent this returns null,
     * and any other Parcelable type throws ClassCastException on the cast.
     */
    final Intent getExtraIntent() {
        Parcelable intent = activity.getIntent().getParcelableExtra(AppContext.get().getResources().getString(R.string.send_extra_intent_key_name));
        return (Intent) intent;
    }

    void onSizeChanged(int newWidth, int newHeight) {

    }

    /**
     * The caller owns the returned Disposable and must dispose it to stop the clock. Each tick
     * recomputes the display from the stored start time, so a delayed tick still shows the true
     * elapsed time.
     */
    Disposable startElapsedTimer() {
        mStartTimeNanos.set(System.nanoTime());
        return Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(tick -> shouldContinueTimer(tick))
                .subscribe(tick -> updateElapsedTime(tick), error -> logTimerError(error));
    }

    /**
     * takeWhile ends the stream at the first tick where this returns false, that is, where
     * isCallActive() returns true.
     */
    private boolean shouldContinueTimer(Long tick) throws Exception {
        return !isCallActive();
    }

    /**
     * Example: 65 seconds after start elapsedMs is 65000, which formatDuration turns into text
     * written to both the call bar and the panel clock.
     */
    private void updateElapsedTime(Long tick) throws Exception {
        long elapsedMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mStartTimeNanos.get());
        String text = VideoConsultationUtility.formatDuration(elapsedMs);
        elapsedTimeText.setText(text);
        panelElapsedTimeText.setText(text);
    }

    /**
     * A timer error ends the interval and shows its text as a toast.
     */
    private static void logTimerError(Throwable error) throws Exception {
        ToastUtils.showText(error.toString());
    }

    /**
     * With no categories nothing changes. A single category combined with the ONLY_ONE_MAKEUP type
     * and no live categories also returns before the bottom bar is shown; every other case updates
     * the bottom bar.
     */
    void checkProvidedCategories() {
        VideoConsultationUtility.ConsultationLog.logDebug(TAG, "[checkProvidedCategoriesAndShowMakeupPanel] by productPanelTypeHelper productTypeEnumSet: " + VideoConsultationUtility.getCurrentInstance().productTypeTracker.describe());

        VideoConsultationUtility utility = VideoConsultationUtility.getCurrentInstance();
        VideoConsultationUtility.ProductTypeTracker tracker = utility.productTypeTracker;

        List<LiveCategoryCtrl.LiveCategory> list = VideoConsultationUtility.getCurrentInstance().getAvailableCategories();

        if (list.isEmpty()) {
            return;
        }
        if (1 == list.size()) {
            if (tracker.containsProductType(VideoConsultationUtility.ProductType.ONLY_ONE_MAKEUP) && !utility.hasLiveCategories()) {
                return;
            }
            updateBottomBar();
        } else {
            updateBottomBar();
        }
        final CameraCtrl ctrl = cameraCtrlRef.get();
        if (ctrl == null) {
            return;
        }
        // The category list is pushed to the panel only when there are two or more categories;
        // with one category the panel keeps whatever it already holds.
        if (1 != list.size()) {
            ctrl.categoryPanel.setCategories(list);
        }
        // The category panel stays hidden while a web page covers the screen.
        ctrl.categoryPanel.setVisibility(isWebViewOpened() ? View.GONE : View.VISIBLE);
    }

    void updateBottomBar() {
        VideoConsultationUtility.ConsultationLog.logDebug(TAG, "[isOnlyPanelContainer] isWebViewOpened=" + isWebViewOpened());
        if (isWebViewOpened()) {
            bottomPanelGroup.hide();
        } else {
            // The "WITHOUT_BOTTOM_CONTAINER" extra hides only the bottom container; the bottom bar
            // is shown either way once the WebView is closed.
            Bundle args = activity.getIntent().getExtras();
            boolean isOnlyPanelContainer = args != null && args.getBoolean("WITHOUT_BOTTOM_CONTAINER", false);
            mBottomContainer.setVisibility(isOnlyPanelContainer ? View.GONE : View.VISIBLE);
            mBottomBar.setVisibility(View.VISIBLE);
        }
    }

    public ShoppingCartWidget getShoppingCart() {
        return shoppingCart;
    }

    private class SwitchCameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final CameraCtrl ctrl = cameraCtrlRef.get();
            if (null == ctrl) {
                return;
            }
            // The switch button calls tryFocus on the controller before logging the SWITCH_CAM
            // operation.
            ctrl.tryFocus();
            onCallOperation(YMKOneToOneDuringTheCallEvent.Operation.SWITCH_CAM);
        }
    }

    <V extends View> V findView(int id) {
        return activity.findViewById(id);
    }

    boolean hideProductPanel() {
        // Returns false without animating when the panel is missing, already not visible, or the
        // access gate refuses; true means the hide animation has started.
        if (productPanel == null || productPanel.getVisibility() != View.VISIBLE || !mAccessChecker.pass()) {
            return false;
        }

        Animation slideAnimation = AnimationUtils.loadAnimation(AppContext.get(), R.anim.slide_right_out);
        Animation fadeAnimation = AnimationUtils.loadAnimation(AppContext.get(), R.anim.fade_out);
        // The panel and backdrop become GONE only when their animations end, so until then
        // getVisibility still reports VISIBLE and a second call can start the animation again.
        slideAnimation.setAnimationListener(new ViewAnimationUtils.AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mProductDialogFragment.reportVisibleProducts();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                productPanel.setVisibility(View.GONE);
            }
        });
        fadeAnimation.setAnimationListener(new ViewAnimationUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                productPanelBackdrop.setVisibility(View.GONE);

            }
        });
        productPanel.startAnimation(slideAnimation);
        productPanelBackdrop.startAnimation(fadeAnimation);

        return true;
    }

    /**
     * A URI counts as usable when it is non-null and its string form is not empty; no scheme or
     * host check is made.
     */
    private static boolean isValidUri(URI uri) {
        return uri != null && !uri.toString().isEmpty();
    }

    /**
     * The confirm button dismisses the dialog before running onConfirmed; cancel only dismisses,
     * so onConfirmed never runs.
     */
    void showHangUpConfirm(final Runnable onConfirmed) {
        new AlertDialog.Builder(activity)
                .noTitle()
                .setPositiveButton(R.string.hang_up, (dialog, which) -> VideoConsultBaseUI.onHangUpConfirmed(onConfirmed, dialog, which))
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> VideoConsultBaseUI.onHangUpCancelled(dialog, which))
                .setMessage(R.string.videoconsult_hang_up_confirm_query)
                .build()
                .showDialog();
    }

    private static void onHangUpConfirmed(Runnable onConfirmed, DialogInterface dialog, int which) {
        VideoConsultationUtility.ConsultationLog.logDebug(TAG, "hangUpWithConfirmDialog clicked");
        dialog.dismiss();
        onConfirmed.run();
    }

    private static void onHangUpCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Switches cache-first loading to the default mode while the network is available.
     */
    private static void setCacheMode(WebSettings webSetting, int mode) {
        if (null != webSetting) {
            // Example: LOAD_CACHE_ELSE_NETWORK with a network becomes LOAD_DEFAULT; offline it
            // stays cache-first; any other mode passes through unchanged. A null settings object
            // is ignored.
            if (mode == WebSettings.LOAD_CACHE_ELSE_NETWORK && NetworkState.isAvailable()) {
                mode = WebSettings.LOAD_DEFAULT;
            }
            Log.d("WebView updateCacheMode:" + mode);
            webSetting.setCacheMode(mode);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private class JsBridge {
        @JavascriptInterface
        public void notifyVideoEnd() {
            // Calls from page JavaScript arrive off the main thread, so the work is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> onVideoEndPosted());
        }

        private void onVideoEndPosted() {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        if (null == mWebView) {
            Log.e(TAG, "setupWebView, mWebView is null!");
            return;
        }

        mWebView.setWebViewClient(new WebViewClient() {
            private ActionHandler shopJsHandler;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadedUrls.add(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the gate refuses, the WebView loads the URL normally.
                if (!mAccessChecker.pass()) {
                    return false;
                }

                final Uri uri;
                try {
                    Log.d(TAG, "WebView shouldOverrideUrlLoading:" + (url != null ? url : "null"));

                    uri = Uri.parse(url);
                    if (uri == null) {
                        //DO_NOT_INTERCEPT_REQUEST;
                        return false;
                    }

                    //[app host]
                    if (handleAppHost(uri)) {
                        //INTERCEPT_REQUEST;
                        return true;
                    }

                    //[scheme]
                    if (handleScheme(uri)) {
                        //INTERCEPT_REQUEST;
                        return true;
                    }
                } catch (NullPointerException e) {
                    //INTERCEPT_REQUEST;
                    return true;
                }

                boolean intercept = false;

                //[http[s]] loads in place, other schemes are intercepted when Intents opens them
                String scheme = uri.getScheme();
                // http and https always load in the WebView; other schemes load in the WebView
                // only when no app could open them.
                if (TextUtils.isEmpty(scheme) || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    intercept = Intents.tryOpenUri(activity, uri);
                }

                if (intercept) {
                    //INTERCEPT_REQUEST;
                    return true;
                } else {
                    //DO_NOT_INTERCEPT_REQUEST;
                    return false;
                }
            }

            // redirect "ymk" scheme to Intent.ACTION_VIEW
            private boolean handleScheme(Uri uri) {
                String scheme = uri.getScheme();
                if (scheme == null) {
                    return false;
                }

                // Only "ymk" is acted on; the other listed schemes are parsed but fall through to
                // false and then reach the non-http branch in shouldOverrideUrlLoading.
                if (StringUtils.isEqual("ymk", scheme)
                        || StringUtils.isEqual("ycsbc", scheme)
                        || StringUtils.isEqual(ResourceUtils.getString(R.string.squarebeauty_app_code), scheme)
                        || StringUtils.isEqual(ResourceUtils.getString(R.string.squareeyeshadow_app_code), scheme)) {

                    DeepLinkParser.DeepLinkInfo info = DeepLinkParser.parse(uri);
                    if (StringUtils.isEqual("ymk", scheme)) {
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        // A link carrying a result-share id is flagged so the receiving activity
                        // opens on that share page.
                        if (!TextUtils.isEmpty(info.resultShareId)) {
                            it.putExtra(ResourceUtils.getString(R.string.deep_linl_result_share_page), true);
                        }
                        activity.startActivity(it);
                        return true;
                    }
                }
                return false;
            }

            // handle action hosts
            private boolean handleAppHost(Uri uri) {
                Log.i(TAG, "askShouldOverrideUrlLoading uri=" + uri);

                // The host is compared against action names held in string resources; a null host
                // leaves the URL to the later checks.
                boolean overrideUrl = false;
                String host = uri.getHost();

                if (host != null) {
                    if (host.equals(ResourceUtils.getString(R.string.dr_action_close))) {
                        // [action close]
                        closeWebView();
                        overrideUrl = true;

                    } else if (host.equals(ResourceUtils.getString(R.string.dr_action_show_title))) {
                        // [action show_title]
                        boolean hideTitle = uri.getBooleanQueryParameter("discovertopbar", false);
                        topBarController.setTopBarVisible(!hideTitle);
                        overrideUrl = true;
                    } else if (host.equals(ResourceUtils.getString(R.string.dr_action_share))) {
                        // [action share]
                        Intent it = new Intent()
                                .setClass(activity, DeepLinkActivity.class)
                                .setData(uri);
                        activity.startActivity(it);
                        overrideUrl = true;
                    } else if (host.equals(ResourceUtils.getString(R.string.deep_link_action_js_ready))) {
                        // [action js_ready]
                        mWebViewJsHandler.onJsReady();
                        overrideUrl = true;
                    } else {
                        // The shop handler is built lazily on the first unknown host and then
                        // reused for this client; it decides whether shop-now, free-gift and
                        // similar hosts are consumed.
                        if (null == shopJsHandler && null != shoppingCart) {
                            shopJsHandler = new YcsShopFragment.ShopActionHandler("ymk", shoppingCart.getCart());
                        }
                        // [action shop_now]
                        // [action free_gift]
                        if (null != shopJsHandler) {
                            overrideUrl = shopJsHandler.handle(uri);
                        }
                    }
                }
                return overrideUrl;
            }

        });
        WebSettings webSettings = mWebView.getSettings();
        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);

        // registering the JavaScript interface
        mWebView.addJavascriptInterface(new JsBridge(), "_WebView");

        //Prevent WebView content auto resized
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // no zoom control
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        // enable zoom
        webSettings.setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setAllowUniversalAccessFromFileURLs(false);


        // append device info. to user-agent
        String userAgent = webSettings.getUserAgentString();
        // Example: a user agent "UA" becomes "UA (<package> <version> <unique id>)", adding the
        // app package, version name and device unique id.
        userAgent += " (";
        userAgent += Globals.getInstance().getPackageName();
        userAgent += " ";
        userAgent += ProductInfo.getVersionName();
        userAgent += " ";
        userAgent += UMAUniqueID.get(AppContext.get());
        userAgent += ")";
        webSettings.setUserAgentString(userAgent);

        webSettings.setDefaultTextEncodingName("utf-8");

        // setup web view cache
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Database storage lives in the app's private "database" directory.
        webSettings.setDatabasePath(AppContext.get().getDir("database", Context.MODE_PRIVATE).getPath());


        File cacheDir = WebViewerActivity.getWebCacheDir(Globals.getInstance());
        if (null != cacheDir) {
            webSettings.setAppCachePath(cacheDir.getPath());
        }

        // Sets cache-first directly, then setCacheMode swaps it to the default mode when the
        // network is up.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setCacheMode(webSettings, WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    private void openWebViewForItem(
            URI uri,
            SkuUnit2.DataHolder<?> item,
            YMK1To1TryoutEvent.Operation operation) {
        String url = null;
        if (isValidUri(uri)) {
            String uriStr = uri.toString();
            if (TextUtils.isEmpty(uri.getQuery())) {
                if (!ActionUrlHelper.isActionUrl(uriStr)) {
                    topBarController.showEditTitle(uriStr);
                    topBarController.setTopBarVisible(true);
                    url = uriStr;
                }
            } else {
                final String key = "RedirectUrl";
                String hideTopBarKey = "HideTopBar";
                String showAppName = "ShowYMKTitle";
                UrlBuilder urlBuilder = new UrlBuilder(uriStr);
                String redirectUrl = urlBuilder.getParameter(key);
                String hideTopBarStr = urlBuilder.getParameter(hideTopBarKey);
                String showAppNameStr = urlBuilder.getParameter(showAppName);
                if (TextUtils.isEmpty(redirectUrl)) {
                    redirectUrl = UrlNormalizer.normalize(UrlUtils.getRedirectTarget(uriStr));
                }
                if (!TextUtils.isEmpty(redirectUrl)) {
                    topBarController.showEditTitle(redirectUrl);
                    topBarController.setTopBarVisible(TextUtils.isEmpty(hideTopBarStr) || Boolean.valueOf(hideTopBarStr));
                    // The app name is shown only when ShowYMKTitle is present and parses as true.
                    topBarController.showAppName(!TextUtils.isEmpty(showAppNameStr) && Boolean.valueOf(showAppNameStr));
                    url = redirectUrl;
                }
            }
        }

        if (null != url) {
            // Every product page opened from here gets hideTryItBtn=true appended.
            openWebView(ActionUrlHelper.appendParameter(url, "hideTryItBtn=true"));
        } else {
            // When no URL results, the SKU id, operation and URI are shown in a toast and the log
            // instead of opening anything.
            String greenlLineAlert = "[openWebView] item action: open url failed, SKU ID:" + item.getSkuId()
                    + ", action: " + operation.name() + ", url: " + uri;
            Log.d(TAG, greenlLineAlert);
            ToastUtils.showText(greenlLineAlert);
        }
    }

    /**
     * Runs only when the container is visible and a WebView exists; otherwise it just logs.
     */
    void closeWebView() {
        if (isWebViewOpened() && null != mWebView) {
            //clear JS tasks
            YouCamEvent.unregister(mWebViewJsHandler);

            //Clear web history
            mWebView.clearHistory();
            //Release mWebView
            mWebView = null;
            mWebViewJsHandler = null;
            mWebViewHolder.removeAllViews();

            // Cookies of every loaded URL are appended in the set's iteration order and handed to
            // the cart as one string, so the cart keeps session state set by web pages such as
            // checkout.
            StringBuilder cookieBuilder = new StringBuilder();
            for (String url : mLoadedUrls) {
                String cookie = mCookieManager.getCookie(url);
                if (!TextUtils.isEmpty(cookie)) {
                    cookieBuilder.append(cookie);
                }
            }
            shoppingCart.getCart().setCookie(cookieBuilder.toString());
            // The subclass is told the web page is gone so it can restore its bottom bar.
            setBottomBarEnabled(false);
        } else {
            Log.e(TAG, "closeWebView error, isWebViewOpened=" + isWebViewOpened() + " mWebView=" + mWebView);
        }
    }

    @Override
    public void openUrl(Activity activity, SkuUnit2.DataHolder<?> item) {
    }

    @Override
    public void openShoppingCart(Activity activity, SkuUnit2.DataHolder<?> item) {
        openWebViewForItem(item.getShoppingCartUri(), item, YMK1To1TryoutEvent.Operation.SHOP_NOW);
    }

    @Override
    public void openFreeSample(Activity activity, SkuUnit2.DataHolder<?> item) {
        openWebViewForItem(item.getFreeSampleUri(), item, YMK1To1TryoutEvent.Operation.FREE_GIFT);
    }

    @Override
    public void openMoreInfo(Activity activity, SkuUnit2.DataHolder<?> item) {
        openWebViewForItem(item.getMoreInfoUri(), item, YMK1To1TryoutEvent.Operation.MORE_INFO);
    }

    /**
     * Each call builds a new WebView and JS handler and replaces whatever the holder contained.
     * The cart cookie is sent to the new handler before the page loads, and
     * setBottomBarEnabled(true) tells the subclass a page is now open.
     */
    void openWebView(String url) {
        mWebView = new PfWebView(activity);
        mWebViewJsHandler = new JsEventHandler(mWebView);
        YouCamEvent.register(mWebViewJsHandler);
        if(null != shoppingCart) {
            CookieUtils.CartCookie cartCookie = shoppingCart.getCart().getCookie();
            if(null != cartCookie) {
                YouCamEvent.sendCartCookie(mWebViewJsHandler, cartCookie.getName(), cartCookie.getValue());
            }
        }
        mWebViewHolder.removeAllViews();
        mWebViewHolder.addView(mWebView);
        setupWebView();

        mWebView.loadUrl(url);
        setBottomBarEnabled(true);
    }

    /**
     * The opened state follows mWebViewContainer's visibility rather than mWebView, so openWebView
     * alone doesn't make this true.
     */
    boolean isWebViewOpened() {
        return mWebViewContainer.getVisibility() == View.VISIBLE;
    }

    static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    abstract void onItemAction(SkuUnit2 skuUnit, int action);

    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    /**
     * The JS handler is registered only while resumed and a page is open, and is unregistered
     * again in onPause.
     */
    public void onResume() {
        Log.d(TAG, "onResume");
        if (mWebViewJsHandler != null) {
            YouCamEvent.register(mWebViewJsHandler);
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        if (mWebViewJsHandler != null) {
            YouCamEvent.unregister(mWebViewJsHandler);
        }
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        topBarController.unregister();
    }

    /**
     * Each call creates a new dialog fragment and replaces the container's content, so only the
     * latest product detail stays attached. commitAllowingStateLoss keeps the commit from throwing
     * after the activity state has been saved. A missing look for the sku is passed as an empty
     * "KEY_LOOK_INFO" string.
     */
    public void showProductDetail(String sku, boolean showOutfitSection) {
        if (productPanel == null || !mAccessChecker.pass()) {
            return;
        }
        mProductDialogFragment = new ShoppingCartDialog();
        mProductDialogFragment.setVideoConsultUI(this);
        QueryProductByLookResponse response = VideoConsultationUtility.getCurrentInstance().getLookProduct(sku);
        Bundle args = new Bundle();
        args.putString("KEY_LOOK_INFO", response == null ? "" : response.toString());
        args.putBoolean("KEY_IS_BA", showOutfitSection);
        args.putBoolean("KEY_SHOW_LOOK_SECTION", false);
        mProductDialogFragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.shopping_dialog_container, mProductDialogFragment)
                .commitAllowingStateLoss();

        Animation slideAnimation = AnimationUtils.loadAnimation(AppContext.get(), R.anim.slide_right_in);
        Animation fadeAnimation = AnimationUtils.loadAnimation(AppContext.get(), R.anim.fade_in);
        productPanelBackdrop.setVisibility(View.VISIBLE);
        productPanelBackdrop.startAnimation(fadeAnimation);
        productPanel.setVisibility(View.VISIBLE);
        productPanel.startAnimation(slideAnimation);
    }

    public abstract void onCallConnected();

    abstract void showRemoteVideo();

    abstract void hideRemoteVideo();


    public abstract boolean isSpectatable();

    /**
     * Called from the base constructor, after every view field and the shopping cart are set.
     */
    abstract void prepareCall();

    abstract void refreshCallState();

    abstract LiveMakeupEvents.Listener<? super LiveMakeupEvents.Event> createMakeupListener();

    public abstract boolean resetSession();

    public abstract void onCheckout();


    public abstract void onSavedLook(String lookId);

    public abstract void onLookChanged(final String lookId);

    /**
     * Called with true by openWebView and with false by closeWebView.
     */
    abstract void setBottomBarEnabled(boolean isEnabled);

    abstract boolean isSessionActive();

    abstract boolean isVideoConnected();

    abstract FrameRenderer getRenderer();

    abstract boolean isCallActive();

    abstract boolean isLocalVideoReady();

    abstract void onCallOperation(YMKOneToOneDuringTheCallEvent.Operation operation);

    abstract ListenableFuture<Void> handleError(MessageHelper.Error event);

    abstract ListenableFuture<Void> handleMessage2(BaseMessage msg);

    abstract void registerMessageHandler(Class<? extends BaseMessage> msgClass, MessageHelper.MessageListener<? extends BaseMessage> listener);

    abstract void unregisterMessageHandler(Class<? extends BaseMessage> msgClass, MessageHelper.MessageListener<? extends BaseMessage> listener);

    /**
     * Also read in the constructor for the cart and when recording saved looks, where 0 means no
     * valid id.
     */
    abstract long getUserId();

    /** Handles a back press inside the call screen; true when it was handled. */
    public abstract boolean isMicEnabled();

    public abstract boolean isCameraOn();

    abstract boolean isBusy();

    public abstract QueryProductByLookResponse getCurrentLook();

    public abstract boolean isAddToCartAllowed();

    public abstract void onProductListResumed();

    /**
     * A non-numeric brand id throws NumberFormatException from parseLong; an empty one returns at
     * once.
     */
    void setBrandImage(final String brandId) {
        if (TextUtils.isEmpty(brandId)) return;

        DoNetworkBrand.queryBrand(Long.parseLong(brandId)).done(new PromisedTask.PromisedCallback() {
            @Override
            protected void onDone(Object result) {
                setBrandImage((DoNetworkBrand.Result<DoNetworkBrand.BrandResult>) result);
            }

            private void setBrandImage(DoNetworkBrand.Result<DoNetworkBrand.BrandResult> result) {
                // Any missing level of the response, or an empty logo URL, leaves the brand image
                // unchanged.
                if (result == null || result.getData() == null || result.getData().getBrand() == null || TextUtils.isEmpty(result.getData().getBrand().getLogoUrl()))
                    return;

                loadBrandImage(result.getData().getBrand().getLogoUrl());
            }
        });
    }

    /**
     * The message text is set first and DialogUtils then shows the view only for a limited time.
     */
    public void showMessage(int messageId) {
        messageTextView.setText(messageId);
        DialogUtils.showTemporarily(messageTextView);
    }
}
