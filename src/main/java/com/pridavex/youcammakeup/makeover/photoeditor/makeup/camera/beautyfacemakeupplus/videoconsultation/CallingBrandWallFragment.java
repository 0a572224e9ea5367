/*
 * Shows the brand wall for one-on-one video calls. It has a main slot and, unless the
 * ONLY_DEFAULT_BRAND argument is set, a secondary slot, each bound to a brand from a list query.
 * On resume the fragment either asks the user to log in or calls loadBrands, which zips the init
 * config, server time and brand list into one result; refreshUi then fixes credits, re-queries the
 * profile and loads the page title, and the end of that title load reveals the content and binds
 * the slots. Slot clicks pass through ChainedClickListener to either a reminder toggle or a call
 * flow that checks network, app version, age, camera permission and credit, then requests a call
 * id and enters the meeting. Most Rx subscriptions go into one CompositeDisposable disposed in
 * onDestroy, and brand impressions gathered during binding are reported on each pause.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents;
import com.cyberlink.beautycircle.model.network.NetworkUser;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBA;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBrand;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkMisc;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkUser;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneCallOtherBAPopupEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneCallingEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.OneOnOneRemindService;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.DeviceCapabilities;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.AppContext;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.StringUtils;
import com.pf.common.utility.NumberUtils;
import com.pf.common.utility.DebugToast;
import com.pf.common.utility.AnalyticsLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ui.dialogs.AlertDialog;

/**
 * Brand wall for 1-on-1 call.
 */
public class CallingBrandWallFragment extends BaseConsultationFragment {
    /**
     * Set in onCreateView from the ONLY_DEFAULT_BRAND argument. When true, the single-slot layout
     * is used and secondarySlot, promoView and secondBrand stay unset, so code that touches them
     * first checks this flag or null.
     */
    private boolean onlyDefaultBrand = false;

    private View contentView;
    private TextView titleText;
    private SwipeRefreshLayout refreshLayout;
    private TextView reviewText;
    private BrandSlot mainSlot, secondarySlot;
    private View promoView, introPlayView;
    private ImageView introCoverView;

    /**
     * credit is the user's credit plus time-limited coins, compared with a brand's call cost in
     * startCall. serverTimeOffset is server time minus device time, and it is added to
     * System.currentTimeMillis() whenever service hours are checked.
     */
    private long credit = 0, serverTimeOffset = 0;
    /**
     * Set once by initCredits; when true, onShow skips re-querying the user profile.
     */
    private boolean callFree;
    private UserInfo customerInfo = null;
    /**
     * minAppVer and minAge both come from the init response in combineInit and gate startCall
     * before any permission request.
     */
    private String minAppVer = null;
    private int minAge;
    /**
     * mainBrand is the list's default brand and is the fallback call target when a card's own
     * brand has no available agents. selectedBrand feeds the main slot and secondBrand the
     * secondary slot.
     */
    private DoNetworkBrand.BrandResult mainBrand, selectedBrand, secondBrand;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Makes initCredits compute credit and callFree only on its first run, so later refreshes keep
     * the first callFree value.
     */
    private boolean creditPending = true;
    /**
     * Maps brand id to whether that brand had available agents when first bound. A later binding
     * of the same id does not overwrite it, and the map is sent as events and cleared on each
     * pause.
     */
    private final Map<String, Boolean> seenBrands = new HashMap<>();
    /**
     * hasBeenSeen gates reportBrandViews. refreshing mirrors whether a brand load is running, so
     * onRefresh can tell a swipe during a load from a fresh one.
     */
    private volatile boolean hasBeenSeen = false, refreshing = false;

    // region Lifecycle
    @Override
    public void onResume() {
        Log.d("CallingBrandWallFragment", this.getClass().getName() + " Lifecycle: onResume");
        super.onResume();

        // Starts from the current visibility hint; onHide later forces it true.
        hasBeenSeen = getUserVisibleHint();
        Log.d("CallingBrandWallFragment", "getUserVisibleHint in onResume: " + hasBeenSeen);

        // Without a cached user the login flow runs, and loadBrands is reached from its callbacks;
        // otherwise brands load straight away.
        customerInfo = AccountManager.getUserInfo();
        if (customerInfo == null) {
            promptLogin();
        } else {
            loadBrands();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flushes the impressions recorded since the last pause, so each pause sends at most one
        // batch.
        reportBrandViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the review ticker, intro, brand, title and reminder subscriptions still running.
        // The call-id and permission subscriptions are not added to this container.
        disposables.dispose();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRefresh();
        // The review stream ticks every five seconds for as long as it is subscribed, rotating the
        // text until onDestroy disposes it. subscribeOn moves the network query off the main
        // thread, and observeOn delivers each update on it.
        disposables.add(fetchReviews()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((Consumer<String>) this::showReview, this::showReviewError));
    }

    private void showReview(String review) throws Exception {
        // Inserts the review into an HTML string resource, then fades it in over one second. Every
        // tick restarts the fade from zero alpha.
        reviewText.setText(Html.fromHtml(String.format(ResourceUtils.getString(R.string.calling_brand_wall_review), review)));
        fadeIn(reviewText);
    }

    private void showReviewError(Throwable throwable) throws Exception {
        Log.e("CallingBrandWallFragment", "Something wrong when get customer review.", throwable);
        // Fills the same template with a static review string and applies no fade. The error ends
        // the stream, so no further rotation happens.
        reviewText.setText(Html.fromHtml(String.format(ResourceUtils.getString(R.string.calling_brand_wall_review), getString(R.string.calling_brand_wall_review_2))));
    }

    private static void fadeIn(final View view) {
        // Animates from 0 to 1 over 1000 ms and copies each frame's value into the view's alpha
        // through applyAlpha.
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        animator.addUpdateListener(animation -> applyAlpha(view, animation));
        animator.setTarget(view);
        animator.start();
    }

    private static void applyAlpha(View view, ValueAnimator animation) {
        view.setAlpha((float) animation.getAnimatedValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root;
        // The assignment inside the condition stores the flag before initSlots reads it. A missing
        // arguments bundle selects the two-slot layout.
        if (onlyDefaultBrand = getArguments() != null && getArguments().getBoolean("ONLY_DEFAULT_BRAND")) {
            root = inflater.inflate(R.layout.fragment_calling_brand_wall, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_calling_brand_wall_2, container, false);
        }

        refreshLayout = root.findViewById(R.id.refresh);
        contentView = root.findViewById(R.id.contentLayout);
        titleText = root.findViewById(R.id.theTitleFromServer);
        reviewText = root.findViewById(R.id.customer_reviews);
        // Shows the fallback review at once, so the text is filled while fetchReviews is still
        // running.
        reviewText.setText(Html.fromHtml(String.format(ResourceUtils.getString(R.string.calling_brand_wall_review), getString(R.string.calling_brand_wall_review_2))));

        initSlots(root);
        introCoverView = root.findViewById(R.id.popup_video_limit_cover_image);
        introPlayView = root.findViewById(R.id.tryVideoLimitPlayButton);

        // Init is fetched here only to decorate the intro cover and video. Errors go to the
        // default handler and leave the intro undecorated.
        disposables.add(DoNetworkManager.fetchInit().toRx()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<DoNetworkManager>) this::loadIntro, RxErrorHandler.DEFAULT));
        return root;
    }

    private void loadIntro(DoNetworkManager init) throws Exception {
        // Any missing layer of the init response ends here without changing the intro views.
        if (init == null || init.initResponse == null || init.initResponse.misc == null) {
            return;
        }
        String introVideo = init.initResponse.misc.introVideo;
        String introCover = init.initResponse.misc.introCover;

        // The cover loads only when a URL is present. Click handlers are attached only when a
        // video URL exists, so a cover without a video does not react to taps.
        if (!StringUtils.isEmpty(introCover)) {
            showIntroCover(introCover, StringUtils.isEmpty(introVideo));
        }

        if (!StringUtils.isEmpty(introVideo)) {
            introCoverView.setOnClickListener(introClickListener);
            introPlayView.setOnClickListener(introClickListener);
        }
    }

    private void showIntroCover(String cover, boolean noVideo) {
        // Hides the play button while the cover loads; the only code in this document that shows
        // it again is the dismiss callback of the intro dialog.
        introPlayView.setVisibility(View.INVISIBLE);
        // Glide caches both source and transformed images on disk. The drawable is set directly
        // when ready, and nothing is done when the load is cleared.
        com.pf.common.glide.module.GlideApp.with(this).load(cover)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        introCoverView.setImageDrawable(resource);
                    }
                });
    }

    /**
     * A single listener instance is shared by the cover image and the play button.
     */
    private final View.OnClickListener introClickListener = CallingBrandWallFragment.this::onIntroClicked;

    private void onIntroClicked(View view) {
        // Sends the intro-video event and hides both intro views while the dialog plays. Its
        // dismiss callback makes them visible again.
        new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.INTRO_VIDEO).send();
        introCoverView.setVisibility(View.INVISIBLE);
        introPlayView.setVisibility(View.INVISIBLE);
        new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs.IntroVideoDialog.Builder(getActivity())
                .setOnDismiss(new Runnable() {
                    @Override
                    public void run() {
                        introCoverView.setVisibility(View.VISIBLE);
                        introPlayView.setVisibility(View.VISIBLE);
                    }
                }).show();
    }

    private void reportBrandViews() {
        // Events are sent only once the page has been visible on resume or hidden at least once.
        // The map is cleared either way, so impressions from a page never seen are dropped.
        if (hasBeenSeen) {
            for (Map.Entry<String, Boolean> e : seenBrands.entrySet()) {
                new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.BRAND_SHOW)
                        .brandId(e.getKey())
                        .available(e.getValue())
                        .send();
            }
        }
        seenBrands.clear();
    }

    private void recordBrandSeen(DoNetworkBrand.BrandResult brand) {
        // Only enabled brands are counted, and the first binding wins. For example, a brand bound
        // with 2 available agents and later rebound with 0 stays recorded as available until the
        // next pause clears the map.
        if (brand != null && brand.getBrandInfo() != null && brand.getBrandInfo().isEnabled()) {
            if (!seenBrands.containsKey(String.valueOf(brand.getId()))) {
                seenBrands.put(String.valueOf(brand.getId()), brand.getAvailableCount() > 0);
            }
        }
    }

    private void initSlots(View root) {
        View mainCta = root.findViewById(R.id.mainCta), secondCta = root.findViewById(R.id.secondCta);
        // Both slots share one click callback that hides both call-to-action overlays; hideSlots
        // skips a null secondary overlay.
        Runnable onSlotClick = () -> hideSlots(mainCta, secondCta);
        mainSlot = new BrandSlot(root.findViewById(R.id.main), mainCta, true, onSlotClick);
        if (!onlyDefaultBrand) {
            secondarySlot = new BrandSlot(root.findViewById(R.id.second), secondCta, false, onSlotClick);
            promoView = root.findViewById(R.id.dailyPromoLayout);
            // The daily promo shows unless an enabled brand's card was clicked earlier today, as
            // stored by recordClickTime.
            setDailyVisible(!DateUtils.isToday(PreferenceHelper.getBrandWallClickTime()));
        }
    }

    private static void hideSlots(View mainCta, View secondCta) {
        mainCta.setVisibility(View.GONE);
        if (secondCta != null) {
            secondCta.setVisibility(View.GONE);
        }
    }

    private void setDailyVisible(boolean isVisible) {
        if (promoView == null) {
            return;
        }
        promoView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private static Observable<String> fetchReviews() {
        // Reviews are copied into this list once. An interval then emits 0, 1, 2, … every five
        // seconds, starting immediately, and each tick is mapped to a review.
        List<String> reviewList = new ArrayList<>();
        return DoNetworkUser.getCustomerReviews(AccountManager.getDoNetworkUserId())
                .toRx()
                .flatMapObservable((DoNetworkUser.Result result) -> collectReviews(reviewList, result))
                .map((Long period) -> pickReview(reviewList, period));
    }

    private static Observable<Long> collectReviews(List<String> reviewList, DoNetworkUser.Result result) throws Exception {
        // A missing or empty review list fails the stream, which sends the subscriber to
        // showReviewError.
        if (result == null || CollectionUtils.isEmpty(result.getReviews())) {
            throw new IllegalArgumentException("The customer review is empty.");
        }
        reviewList.addAll(result.getReviews());
        return Observable.interval(0, 5, TimeUnit.SECONDS);
    }

    private static String pickReview(List<String> reviewList, Long period) throws Exception {
        Log.d("CallingBrandWallFragment", "period: " + period + ", reviewList: " + reviewList);
        // Cycles through the list by remainder. With 3 reviews, tick 7 gives 7 % 3 = 1, the second
        // review; the list cannot be empty here because collectReviews throws first.
        return reviewList.get((int) (period % reviewList.size()));
    }

    // region Refresh
    private void setupRefresh() {
        if (refreshLayout != null) {
            // The same color is given for all four spinner steps, so the spinner shows a single
            // color.
            refreshLayout.setColorSchemeResources(R.color.calling_brand_wall_fragment_color, R.color.calling_brand_wall_fragment_color, R.color.calling_brand_wall_fragment_color, R.color.calling_brand_wall_fragment_color);
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = this::onRefresh;

    private void onRefresh() {
        // A swipe while a load is marked running only stops the spinner. Otherwise a fresh load
        // starts, and loadBrands sets the flag back to true.
        if (!isRefreshing()) {
            loadBrands();
        } else {
            setRefreshing(false);
        }
    }

    protected boolean isRefreshing() {
        return refreshing;
    }

    protected void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Only stopping is pushed to the layout, so a load started from resume rather than a swipe
        // shows no spinner.
        if (!this.refreshing && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
    // endregion

    // region Loading

    @Override
    public void onShow() {
        // Re-queries the profile to refresh credit, skipped without a signed-in user or when calls
        // are free. The result updates the cached account and the credit sum; for example, credit
        // 20 plus 10 time-limited coins gives 30.
        Long bcUserId = AccountManager.getUserId();
        if (bcUserId != null && !callFree) {
            final String token = AccountManager.getAccountToken();
            NetworkUser.queryUserInfo((long) bcUserId, bcUserId, token).done(new PromisedTask.PromisedCallback() {
                @Override
                protected void onDone(Object data) {
                    handleUserInfo((UserInfo) data);
                }

                protected void handleUserInfo(UserInfo userInfo) {
                    if (userInfo != null) {
                        customerInfo = userInfo;
                        AccountManager.updateUserInfo(token, customerInfo, false);
                        credit = customerInfo.credit != null ?
                                NumberUtils.toLong(customerInfo.credit.credit) + NumberUtils.toLong(customerInfo.credit.timeLimitCoin) : 0;
                    }
                }
            });
        }
    }

    @Override
    public void onHide() {
        Log.d("CallingBrandWallFragment", "Set hasBeenSeen true");
        // Marks the page as seen, so the next pause reports impressions even if the hint was false
        // on resume.
        hasBeenSeen = true;
    }

    private void finishToLauncher() {
        // Does nothing while detached; otherwise restarts the launcher and closes the current
        // activity.
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), LauncherActivity.class));
        getActivity().finish();
    }

    private void promptLogin() {
        // Tags the login source before asking for login. A failed or cancelled login, or a token
        // with no user id, returns to the launcher.
        BeautyCircleEvents.loginSource = "1to1call";
        AccountManager.requestLogin(getActivity(), getString(R.string.calling_brand_wall_request_login), new AccountManager.AccountTokenCallback() {
            @Override
            public void onTokenReceived(String token) {
                Long bCUserId = AccountManager.getUserId();
                if (bCUserId == null) {
                    finishToLauncher();
                    return;
                }
                // Users the server reports as BA go back to the launcher, and all others get the
                // brand load. A network error shows a confirm dialog whose button also leaves.
                DoNetworkBA.isBA(bCUserId)
                        .done(new PromisedTask.PromisedCallback() {
                            @Override
                            protected void onDone(Object data) {
                                handleBaResult((DoNetworkBA.Result) data);
                            }

                            protected void handleBaResult(DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                                if (result != null && result.getResult() != null) {
                                    finishToLauncher();
                                } else {
                                    loadBrands();
                                }
                            }

                            @Override
                            protected void onError(PromisedTask.TaskError err) {
                                DoNetworkManager.getInstance().logError("CallingBrandWallFragment", "[onError]isBA:" + err);
                                if (getActivity() != null) {
                                    VideoConsultationUtility.showConfirmDialogWithListener(getActivity(), (di, i) -> onBaErrorDismissed(di, i));
                                }
                            }

                            private void onBaErrorDismissed(DialogInterface dialog, int which) {
                                finishToLauncher();
                            }
                        });
            }

            @Override
            public void onError() {
                finishToLauncher();
            }

            @Override
            public void onCancel() {
                finishToLauncher();
            }
        });
    }

    private void loadBrands() {
        // Marks the load as running first, so a swipe during the load only stops the spinner. Each
        // early exit clears the flag again.
        setRefreshing(true);
        if (getActivity() == null) {
            setRefreshing(false);
            return;
        }

        if (!YMKNetworkAPI.isNetworkAvailable()) {
            setRefreshing(false);
            VideoConsultationUtility.showNoticeDialog(getActivity());
            return;
        }

        // The three requests run together, and combineInit validates their results. Any exception
        // there, or a network failure, reaches handleLoadError, and doFinally clears the
        // refreshing flag after success or error.
        disposables.add(Single.zip(
                DoNetworkManager.fetchInit().toRx(),
                DoNetworkMisc.getServerTime().toRx(),
                DoNetworkBrand.listBrands(AccountManager.getDoNetworkUserId(), 0, 2)
                    .toRx(),
                this::combineInit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onBrandsLoaded)
                .subscribe((Consumer<DoNetworkBrand.ListBrandResult>) this::applyBrands, this::handleLoadError));
    }

    private DoNetworkBrand.ListBrandResult combineInit(DoNetworkManager init,
                                                       DoNetworkMisc.ServerTime timeInfo,
                                                       DoNetworkBrand.ListBrandResult brands) throws Exception {
        // The offset is server time minus device time. Server 1,000,500 ms against device
        // 1,000,000 ms gives +500, which is added to device time whenever slots are bound.
        serverTimeOffset = timeInfo.getTime() - System.currentTimeMillis();

        // handleLoadError treats an IllegalStateException as needing an app update. A missing
        // default brand throws IllegalArgumentException instead, which skips that dialog.
        if (!isOneOnOneSupported(init)) {
            throw new IllegalStateException("1 on 1 not supported");
        }

        // isOneOnOneSupported has already checked misc and appVer for null, so these reads do not
        // meet null here.
        minAppVer = init.initResponse.misc.appVer.minimum;
        minAge = init.initResponse.misc.minAge;

        if (brands == null || brands.getDefaultBrand() == null) {
            throw new IllegalArgumentException("ListBrandResult is null");
        }

        return brands;
    }

    /**
     * Runs from doFinally after either outcome, logging completion and stopping the spinner.
     */
    private void onBrandsLoaded() throws Exception {
        DoNetworkManager.getInstance().logInfo("CallingBrandWallFragment", "initUI listBrands done");
        setRefreshing(false);
    }

    private void applyBrands(DoNetworkBrand.ListBrandResult response) throws Exception {
        mainBrand = response.getDefaultBrand();
        // With no brand list, the default brand fills the main slot. Otherwise the first listed
        // brand does, and the default stays in mainBrand for fallback calls.
        if (CollectionUtils.isEmpty(response.getBrands())) {
            selectedBrand = mainBrand;
        } else {
            selectedBrand = response.getBrands().get(0);
            if (!onlyDefaultBrand) {
                // Reads index 1 when present; with a single entry the secondary slot has no brand.
                secondBrand = response.getBrands().size() > 1 ? response.getBrands().get(1) : null;
            }
        }

        refreshUi();
    }

    private void loadTitle(boolean isError) {
        if (getActivity() == null) {
            return;
        }

        // Requests the localized call-page title. doFinally runs after either setTitle or
        // showTitleError, so the content is revealed and the slots bound only once the title
        // attempt has ended.
        disposables.add(DoNetworkMisc.getServerTexts(Collections.singletonList(DoNetworkMisc.KeyOfServerTexts.CALL_PAGE_TITLE), LocaleUtils2.getLocale())
                .toRx()
                .map(result -> extractTitle(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> showContent(isError))
                .subscribe((Consumer<String>) this::setTitle, this::showTitleError));
    }

    private static String extractTitle(DoNetworkMisc.ServerTexts result) throws Exception {
        // A missing list, an empty list or a blank first text counts as an error and leads to the
        // static fallback title.
        if (result == null || CollectionUtils.isEmpty(result.getTexts()) ||
                TextUtils.isEmpty(result.getTexts().get(0).getText())) {
            throw new IllegalArgumentException("theCallPageTitleFromServer is empty");
        }
        return result.getTexts().get(0).getText();
    }

    private void showContent(boolean isError) throws Exception {
        contentView.setVisibility(View.VISIBLE);
        // isError true comes only from retryLoad and renders every slot in the unavailable look
        // with the error color.
        bindBrands(isError);
    }

    private void setTitle(String title) throws Exception {
        Log.d("CallingBrandWallFragment", "theCallPageTitleFromServer: " + title);
        titleText.setText(title);
    }

    private void showTitleError(Throwable error) throws Exception {
        Log.e("CallingBrandWallFragment", "Something wrong when getServerText", error);
        titleText.setText(Html.fromHtml(ResourceUtils.getString(R.string.calling_brand_wall_text)));
    }

    private void refreshUi() {
        if (getActivity() == null) {
            return;
        }

        // The order matters. Credits and callFree are fixed before onShow, whose profile re-query
        // is skipped when calls are free, and the title load then binds the slots. A call cost of
        // 0 on the default brand makes calls free.
        initCredits(mainBrand.getCallCost() == 0);
        onShow();
        loadTitle(false);
    }

    private void initCredits(boolean isDefaultBrandFree) {
        // Runs once per fragment instance. Later refreshes keep the first callFree, though onShow
        // can still update credit.
        if (creditPending) {
            creditPending = false;
            UserInfo userInfo = customerInfo;
            credit = userInfo != null && userInfo.credit != null ?
                    NumberUtils.toLong(userInfo.credit.credit) + NumberUtils.toLong(userInfo.credit.timeLimitCoin) : 0;
            // Calls are free if the default brand costs nothing or the test configuration forces
            // free mode.
            callFree = isDefaultBrandFree
                    || TestConfigHelper.getInstance().isVideoConsultationIsFreeMode();
        }
    }

    private void bindBrands(boolean currentBrandError) {
        // Both slots check service hours against server-adjusted time, and each bound brand is
        // recorded for the impression report.
        mainSlot.bind(selectedBrand, mainBrand, System.currentTimeMillis() + serverTimeOffset);
        mainSlot.render(currentBrandError);
        recordBrandSeen(selectedBrand);
        if (!onlyDefaultBrand) {
            secondarySlot.bind(secondBrand, mainBrand, System.currentTimeMillis() + serverTimeOffset);
            secondarySlot.render(currentBrandError);
            recordBrandSeen(secondBrand);
        }
    }

    /**
     * Wraps one brand card. bind stores the brand and computes availability, and render picks the
     * available or unavailable look and attaches the matching click chain. The constructor picks
     * the main or other view ids, so the same class drives both cards.
     */
    private class BrandSlot {
        private boolean isAvailableNow, hasCreditAvailable;
        private final Runnable onSlotClick;
        private final ImageView thumbnailView, iconView;
        private final TextView badgeView, statusView, brandNameView, descriptionView, linkView;
        private final View root, actionView, colorBarView, playView;
        private final boolean isMainSlot;
        private DoNetworkBrand.BrandResult brand;

        BrandSlot(View root, View playView, Boolean isMainSlot, Runnable onSlotClick) {
            this.root = root;
            this.isMainSlot = isMainSlot;
            this.playView = playView;
            this.onSlotClick = onSlotClick;
            if (isMainSlot) {
                thumbnailView = root.findViewById(R.id.thumbnail);
                descriptionView = root.findViewById(R.id.tryDesc);
                iconView = root.findViewById(R.id.tryIcon);
                statusView = root.findViewById(R.id.status);
                brandNameView = root.findViewById(R.id.name);
                colorBarView = root.findViewById(R.id.colorBar);
                badgeView = root.findViewById(R.id.usualGhost);
                actionView = root.findViewById(R.id.tryAction);
                linkView = root.findViewById(R.id.tryNotice);
            } else {
                thumbnailView = root.findViewById(R.id.otherThumb);
                descriptionView = root.findViewById(R.id.otherTryDesc);
                iconView = root.findViewById(R.id.otherTryIcon);
                statusView = root.findViewById(R.id.otherStatus);
                brandNameView = root.findViewById(R.id.otherName);
                colorBarView = root.findViewById(R.id.otherColorBar);
                badgeView = root.findViewById(R.id.otherUsualGhost);
                actionView = root.findViewById(R.id.otherTryAction);
                linkView = root.findViewById(R.id.otherTryNotice);
            }
        }

        void bind(DoNetworkBrand.BrandResult brand, DoNetworkBrand.BrandResult mainBrand, long currentTime) {
            this.brand = brand;
            // A missing brand clears both flags, so render shows the unavailable look.
            if (brand == null || mainBrand == null) {
                this.hasCreditAvailable = false;
                this.isAvailableNow = false;
                return;
            }
            // A slot counts as having availability if either its brand or the default brand has
            // agents. For example, brand 0 and default 2 still counts, because BrandClickListener
            // can fall back to the default brand.
            this.hasCreditAvailable = brand.getAvailableCount() > 0 || mainBrand.getAvailableCount() > 0;
            this.isAvailableNow = VideoConsultationUtility.isInServiceHours(brand.getServiceHours(), currentTime);
        }

        private void render(boolean currentBrandError) {
            // No brand, or an error, gives the unavailable look with the error color.
            if (brand == null || currentBrandError) {
                renderUnavailable(true);
                return;
            }

            brandNameView.setText(brand.getBrand().getName());
            if (brand.getBrandInfo() != null) {
                // The single-slot layout uses the square thumbnail and the two-slot layout the
                // wide one. A missing URL hides the image but keeps its space.
                if (onlyDefaultBrand) {
                    if (!TextUtils.isEmpty(brand.getBrandInfo().getThumbnail())) {
                        thumbnailView.setImageURI(Uri.parse(brand.getBrandInfo().getThumbnail()));
                        thumbnailView.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (!TextUtils.isEmpty(brand.getBrandInfo().getWideThumbnail())) {
                        thumbnailView.setImageURI(Uri.parse(brand.getBrandInfo().getWideThumbnail()));
                        thumbnailView.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The available look needs both open service hours and some available agent.
            if (isAvailableNow && hasCreditAvailable) {
                renderAvailable();
            } else {
                renderUnavailable(false);
            }
        }

        private void renderUnavailable(boolean hasError) {
            iconView.setImageResource(R.drawable.calling_brand_wall_fragment_image);

            actionView.setVisibility(View.GONE);
            badgeView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            // Clicking an unavailable card first records the click time, then runs the call flow.
            // That flow may still offer the default brand or explain that no one is free.
            root.setOnClickListener(new ChainedClickListener(new BrandClickListener(brand), BrandSlot.this::recordClickTime));
            // An error bar uses a fixed color. Otherwise the color comes from the name lookup,
            // given an empty name when the brand info is missing or disabled.
            String brandName = brand != null && brand.getBrandInfo() != null && brand.getBrandInfo().isEnabled() ?
                    brand.getBrandInfo().getPocBrandName() : "";
            colorBarView.setBackgroundColor(hasError ?
                    getResources().getColor(R.color.calling_brand_wall_fragment_color_2) :
                    VideoConsultationUtility.POCBrand.fromName(brandName).getColor());
            // Runs the shared callback at once, hiding the call-to-action overlays while the card
            // is unavailable.
            finishClick(false);
        }

        private void renderAvailable() {
            String brandId = String.valueOf(brand.getId());
            boolean isRemindMe = OneOnOneRemindService.isReminded(brandId);
            // In the available look the card toggles a reminder instead of calling. The chained
            // action first records the click time and dismisses the call-to-action for good.
            root.setOnClickListener(new ChainedClickListener(new RemindClickListener(brandId), BrandSlot.this::handleSlotClick));
            actionView.setVisibility(View.VISIBLE);
            String serviceTime = brand.getServiceTime();
            // The service time must contain ", " for index 1 to exist. For example, "Mon-Fri,
            // 10:00-18:00" is shown as two lines split after the comma.
            String[] timeSet = serviceTime.split(", ");
            String displayTime = timeSet[0] + ",\n" + timeSet[1];

            String brandName = null;
            // Any failure while reading the brand info leaves the name null, and the lookup then
            // receives null.
            try {
                brandName = brand.getBrandInfo().getPocBrandName();
            } catch (Throwable e) {
            }
            descriptionView.setText(onlyDefaultBrand ? VideoConsultationUtility.POCBrand.fromName(brandName).formatMessage(displayTime) : VideoConsultationUtility.POCBrand.fromName(brandName).formatMessageWithPrefix(displayTime, brand.getBrand().getName()));
            bindNotice();
            badgeView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            // Reminded cards get the second color and icon and others the third, so the card shows
            // whether a reminder is set.
            if (isRemindMe) {
                colorBarView.setBackgroundColor(getResources().getColor(R.color.calling_brand_wall_fragment_color_2));
                iconView.setImageResource(R.drawable.calling_brand_wall_fragment_image_2);
            } else {
                colorBarView.setBackgroundColor(getResources().getColor(R.color.calling_brand_wall_fragment_color_3));
                iconView.setImageResource(R.drawable.calling_brand_wall_fragment_image_3);
            }

            // The call-to-action overlay appears only when no reminder is set, it was never
            // dismissed, and this is the single slot or the secondary one.
            if (!isRemindMe
                    && !PreferenceHelper.isCtaDismissed()
                    && (onlyDefaultBrand || !isMainSlot)) {
                this.playView.setVisibility(View.VISIBLE);
            }
        }

        private void handleSlotClick() {
            // Dismisses the call-to-action permanently and hides both overlays.
            recordClickTime();
            finishClick(true);
        }

        private void bindNotice() {
            final Activity activity = getActivity();
            // The notice link shows only for enabled brand info with a message URL while the
            // fragment is attached. Its clicks pass through the permission-check wrapper first.
            if (brand.getBrandInfo() == null || !brand.getBrandInfo().isEnabled() ||
                    TextUtils.isEmpty(brand.getBrandInfo().getMessageUrl())
                    || activity == null) {
                linkView.setVisibility(View.GONE);
            } else {
                linkView.setVisibility(View.VISIBLE);
                linkView.setOnClickListener(PermissionChecker.wrap(
                        PermissionChecker.of(activity),
                        (v) -> openNotice(activity, v)));
            }
        }

        private void openNotice(Activity activity, View view) {
            // Opens the brand's message page in the web viewer, with a title and an extra intent
            // for the user activity carrying NO_SHOW_POU. The extra's key is read from a string
            // resource.
            new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.EL_WEB_MESSAGE).send();
            String messageUrl = brand.getBrandInfo().getMessageUrl();
            Intent intent = new Intent(AppContext.get(), VideoConsultationUserActivity.class);
            intent.putExtra("NO_SHOW_POU", true);
            Intent i = new Intent(activity, WebViewerExActivity.class);
            i.putExtra("RedirectUrl", messageUrl)
                    .putExtra("Title", AppContext.get().getResources().getString(R.string.calling_brand_wall_put_extra_2))
                    .putExtra(AppContext.get().getResources().getString(R.string.calling_brand_wall_put_extra), intent);
            activity.startActivity(i);
        }

        private void recordClickTime() {
            // Only enabled brands update the stored time that hides the daily promo for the rest
            // of today.
            if (brand != null && brand.getBrandInfo() != null && brand.getBrandInfo().isEnabled()) {
                PreferenceHelper.setBrandWallClickTime(System.currentTimeMillis());
            }
        }

        private void finishClick(boolean willLoadVideo) {
            // Only true dismisses the call-to-action for good; in both cases the shared callback
            // hides the overlays.
            if (willLoadVideo) {
                PreferenceHelper.setCtaDismissed(true);
            }
            onSlotClick.run();
        }

        /**
         * Runs the action before the wrapped listener, so its side effects happen even when the
         * listener returns early.
         */
        private class ChainedClickListener implements View.OnClickListener {
            private final View.OnClickListener listener;
            private final Runnable action;

            ChainedClickListener(View.OnClickListener listener, Runnable action) {
                this.action = action;
                this.listener = listener;
            }

            @Override
            public void onClick(View v) {
                action.run();
                listener.onClick(v);
            }
        }
    }

    /**
     * Toggles a server reminder for one brand. locked blocks further toggles from the start of one
     * until the user closes the result or error dialog. A click while locked yields false, which
     * the later steps pass through without any UI change.
     */
    private class RemindClickListener implements View.OnClickListener {
        private final String brandId;
        private boolean wantsReminder, locked = false;

        RemindClickListener(String brandId) {
            this.brandId = brandId;
        }

        @Override
        public void onClick(View v) {
            // Reads the current reminder state, flips it and checks the outcome on an io thread,
            // then updates the UI on the main thread.
            disposables.add(Single.just(OneOnOneRemindService.isReminded(brandId))
                    .flatMap(this::toggleReminder)
                    .map(this::checkReminderResult)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Boolean>) this::onReminderResult, this::onReminderError));
        }

        private SingleSource<Boolean> toggleReminder(Boolean isReminderOn) throws Exception {
            if (locked) {
                return Single.just(false);
            }

            locked = true;
            // The wanted state is the opposite of the current one. It is stored so that the later
            // check and the dialog know which way the toggle went.
            wantsReminder = !isReminderOn;
            if (wantsReminder) {
                AnalyticsLogger.getInstance().logEvent("BA1on1_remind_me_click");
                AnalyticsLogger.logFeature("BA11");
                new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.REMIND_ME).brandId(brandId).send();
                // A false from the service becomes an error, which reaches onReminderError and its
                // dialog.
                return Single.wrap(OneOnOneRemindService.addReminder(brandId)).map(this::requireSuccess);
            } else {
                AnalyticsLogger.getInstance().logEvent("BA1on1_cancel_reminder_click");
                new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.CANCEL_REMINDER).brandId(brandId).send();
                return Single.wrap(OneOnOneRemindService.removeReminder(brandId)).map(this::requireSuccess);
            }
        }

        private Boolean requireSuccess(Boolean result) throws Exception {
            if (!result) {
                throw new IllegalStateException("The reminder action did not succeed.");
            }
            return result;
        }

        private boolean checkReminderResult(Boolean result) throws Exception {
            // After a successful call, the stored state must match the wanted one: a mismatch
            // throws to the error path and a match returns true. False from a locked click passes
            // through.
            if (result) {
                if (wantsReminder != OneOnOneRemindService.isReminded(brandId)) {
                    throw new IllegalStateException("The action result not meets the expectation.");
                }
                return wantsReminder == OneOnOneRemindService.isReminded(brandId);
            }
            return false;
        }

        private void onReminderResult(Boolean result) throws Exception {
            if (result) {
                // Rebinds both slots so the card changes color, icon and click chain, then shows a
                // confirmation whose OK button releases the lock.
                bindBrands(false);
                showConfirmDialog(wantsReminder, (di, i) -> unlockReminder(di, i));
            }
        }

        private void unlockReminder(DialogInterface dialog, int which) {
            locked = false;
        }

        private void onReminderError(Throwable throwable) throws Exception {
            Log.d("CallingBrandWallFragment", "Click Remind Me button fail, throwable: " + throwable);
            // Shows a generic confirm dialog; closing it releases the lock so the user can try
            // again.
            VideoConsultationUtility.showConfirmDialogWithListener(getActivity(), (dialog, which) -> unlockReminderAfterDialog(dialog, which));
        }

        private void unlockReminderAfterDialog(DialogInterface dialog, int which) {
            locked = false;
        }
    }

    /**
     * The dialog cannot be cancelled, so the lock is released only through the OK button's
     * listener.
     */
    public void showConfirmDialog(boolean wantsReminder, DialogInterface.OnClickListener listener) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (wantsReminder) {
                builder.setTitle(R.string.calling_brand_wall_title);
            } else {
                builder.noTitle();
            }
            builder.setMessageId(wantsReminder ? R.string.calling_brand_wall_wants_reminder : R.string.calling_brand_wall_wants_reminder_2)
                    .setPositiveButton(R.string.ok, listener)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Picks the call target for a card. It uses the card's own brand when it has agents, otherwise
     * offers the default brand, and otherwise shows a message that nobody is free.
     */
    private class BrandClickListener implements View.OnClickListener {
        private final DoNetworkBrand.BrandResult brand;

        BrandClickListener(DoNetworkBrand.BrandResult brand) {
            this.brand = brand;
        }

        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            // Ignores clicks while detached or before brands are loaded.
            if (activity == null || brand == null || mainBrand == null) {
                return;
            }

            if (brand.getAvailableCount() > 0) {
                new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.CALL_NOW).available(true).brandId(String.valueOf(brand.getId())).send();
                startCall(activity, brand, false);
            } else if (mainBrand.getAvailableCount() > 0) {
                new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.CALL_NOW).available(false).brandId(String.valueOf(brand.getId())).send();
                new YMKOneToOneCallOtherBAPopupEvent.Builder(YMKOneToOneCallOtherBAPopupEvent.Operation.SHOW).brandId(String.valueOf(brand.getId())).send();
                // The confirm button calls the default brand and marks the call as coming from the
                // no-online path.
                new AlertDialog.Builder(getActivity())
                        .noTitle()
                        .setMessage(Html.fromHtml(String.format(ResourceUtils.getString(R.string.calling_brand_wall_text_2), brand.getBrand().getName())))
                        .setPositiveButton(R.string.calling_brand_wall_ok, (di, i) -> onPopupCallNow(di, i))
                        .setNegativeButton(R.string.calling_brand_wall_cancel, null)
                        .setCancelable(false)
                        .show();
            } else {
                new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.CALL_NOW).available(false).brandId(String.valueOf(brand.getId())).send();
                new AlertDialog.Builder(activity)
                        .noTitle()
                        .setMessage(Html.fromHtml(String.format(ResourceUtils.getString(R.string.calling_brand_wall_text_3), brand.getBrand().getName())))
                        .setPositiveButton(R.string.ok, null)
                        .setCancelable(false)
                        .show();
            }
        }

        private void onPopupCallNow(DialogInterface di, int i) {
            new YMKOneToOneCallOtherBAPopupEvent.Builder(YMKOneToOneCallOtherBAPopupEvent.Operation.CALL_NOW).brandId(String.valueOf(brand.getId())).send();
            startCall(getActivity(), mainBrand, true);
        }
    }

    /**
     * The checks run in order: network, minimum app version, then, for a user with cached info,
     * age, camera permission and credit. Without cached user info, the login flow runs instead.
     */
    private void startCall(Activity activity, DoNetworkBrand.BrandResult selectedBrand, boolean isNoOnline) {
        if (!YMKNetworkAPI.isNetworkAvailable()) {
            VideoConsultationUtility.showNoticeDialog(activity);
            return;
        }

        if (VideoConsultationUtility.isOldVersion(minAppVer)) {
            VideoConsultationUtility.showAgeLimitDialog(activity, null);
            return;
        }

        if (customerInfo != null) {
            // Ages below the server minimum get a message filled with that minimum.
            if (AccountManager.getAge(new Date()) < minAge) {
                VideoConsultationUtility.showMessageDialog(activity, String.format(getString(R.string.calling_brand_wall_video_consultation_utility), minAge), null);
                return;
            }

            PermissionHelper permissionHelper = VideoConsultationUtility.createCameraPermissionRequest(activity)
                    .build();
            permissionHelper.request()
                    .subscribe(new PermissionHelper.PermissionCallback(permissionHelper) {
                        @Override
                        public void onGranted() {
                            // Cost 0 starts at once, and credit below the cost shows a dialog and
                            // stops. Below five calls' worth, the user is asked first: credit 30
                            // at cost 10 gives 3, so the duration dialog shows and the call waits
                            // for its button, while credit 60 gives 6 and starts directly.
                            int maxCost = selectedBrand.getCallCost();
                            if (maxCost == 0) {
                                startCallWithUser(customerInfo, selectedBrand, isNoOnline);
                            } else if (credit < maxCost) {
                                VideoConsultationUtility.showPrivacyDialog(activity, null, null);
                            } else if (credit / maxCost < 5) {
                                VideoConsultationUtility.showDurationDialog(activity, null, (di, i) -> onDurationDialogDismissed(selectedBrand, isNoOnline, di, i), credit, maxCost);
                            } else {
                                startCallWithUser(customerInfo, selectedBrand, isNoOnline);
                            }
                        }

                        private void onDurationDialogDismissed(DoNetworkBrand.BrandResult selectedBrand, boolean isNoOnline, DialogInterface di, int i) {
                            startCallWithUser(customerInfo, selectedBrand, isNoOnline);
                        }
                    }, RxErrorHandler.DEFAULT);
            return;
        }

        promptLogin();
    }

    private void startCallWithUser(UserInfo userInfo, DoNetworkBrand.BrandResult selectedBrand, boolean isNoOnline) {
        final Activity activity = getActivity();
        if (activity != null) {
            DoNetworkCall.getCallId()
                    .toRx()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object result) throws Exception {
                            onCallId((DoNetworkCall.GetCallIdResponse) result);
                        }

                        public void onCallId(DoNetworkCall.GetCallIdResponse getCallIdResponse) throws Exception {
                            // Stores the previous-page tag read by the calling event before the
                            // meeting opens.
                            YMKOneToOneCallingEvent.previousPage = isNoOnline ?
                                    YMKOneToOneCallingEvent.PreviousPage.BA_NO_ONLINE.name :
                                    YMKOneToOneCallingEvent.PreviousPage.ONE_TO_ONE.name;

                            // A guest needs no user info, a guest id other than -1 and a non-empty
                            // guest token. With user info present, the caller is never treated as
                            // a guest.
                            boolean isGuest = userInfo == null &&
                                    getCallIdResponse != null && getCallIdResponse.getGuestId() != -1 &&
                                    !StringUtils.isEmpty(getCallIdResponse.getGuestToken());

                            // Stops with a debug toast when neither a user nor a guest is
                            // available, or when the call id is empty.
                            if (!isGuest && userInfo == null || StringUtils.isEmpty(getCallIdResponse.getCallId())) {
                                DebugToast.show("Something wrong. !isGuest && userInfo == null");
                                return;
                            }

                            // Guest calls take the id, token and a fixed display name from the
                            // response, while user calls take them from the profile and account.
                            // The default brand id is sent next to the chosen brand's id.
                            MeetingInfo info = new MeetingInfo.MeetingInfoBuilder()
                                    .callId(getCallIdResponse.getCallId())
                                    .isGuest(isGuest)
                                    .isBA(false)
                                    .userId(isGuest ? getCallIdResponse.getGuestId() : userInfo.id)
                                    .accountToken(isGuest ? getCallIdResponse.getGuestToken() : AccountManager.getAccountToken())
                                    .displayName(isGuest ? AppContext.get().getString(R.string.calling_brand_wall_display_name) : userInfo.displayName)
                                    .brandId(String.valueOf(selectedBrand.getId()))
                                    .defaultBrandId(String.valueOf(mainBrand.getId()))
                                    .callType(0)
                                    .brandName(selectedBrand.getBrand().getName())
                                    .brandLogo(selectedBrand.getBrand().getLogoUrl() != null ? selectedBrand.getBrand().getLogoUrl() : "")
                                    .isFree(selectedBrand.getCallCost() == 0)
                                    .pocBrandName(selectedBrand.getBrandInfo() != null && selectedBrand.getBrandInfo().isEnabled() ? selectedBrand.getBrandInfo().getPocBrandName() : "")
                                    .messageUrl(selectedBrand.getBrandInfo() != null && selectedBrand.getBrandInfo().isEnabled() ? selectedBrand.getBrandInfo().getMessageUrl() : "")
                                    .build();
                            VideoConsultationUtility.enterMeeting(getActivity(), info, false);
                            // The current activity closes once the meeting has been entered.
                            activity.finish();
                        }
                    }, RxErrorHandler.DEFAULT);
        }
    }

    /**
     * Requires the full init path, a non-empty minimum version, consultation enabled by the server
     * and a device that can use the camera feature. A false result makes combineInit throw the
     * exception that leads to the update dialog.
     */
    private static boolean isOneOnOneSupported(DoNetworkManager init) {
        return init != null &&
                init.initResponse != null &&
                init.initResponse.misc != null &&
                init.initResponse.misc.appVer != null &&
                !TextUtils.isEmpty(init.initResponse.misc.appVer.minimum) &&
                init.initResponse.enableConsult &&
                DeviceCapabilities.canUseCameraFeature();
    }

    private void handleLoadError(Throwable throwable) {
        if (getActivity() == null) {
            return;
        }
        // An IllegalStateException from combineInit also shows the update dialog, on top of the
        // logging and follow-up step that every error gets.
        if (throwable instanceof IllegalStateException) {
            showUpdateDialog(getActivity());
        }

        DoNetworkManager.getInstance().logError("CallingBrandWallFragment", "[onError] initUI listBrands: " + throwable);
        // Posts the follow-up step to the UI thread, which loads the title with isError true and
        // shows a confirm dialog.
        Globals.runOnUiThread(this::retryLoad);
    }

    private static void showUpdateDialog(Activity activity) {
        // Shown only when the permission check passes. OK dismisses the dialog, opens the store
        // and closes the activity.
        if (PermissionChecker.of(activity).pass()) {
            new AlertDialog.Builder(activity)
                    .noTitle()
                    .setMessageId(R.string.calling_brand_wall_set_message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> logoutAndExit(activity, dialog, which))
                    .show();
        }
    }

    private static void logoutAndExit(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        RedirectHelper.openStore((Context) activity);
        activity.finish();
    }

    private void retryLoad() {
        // The title load reveals the content with every slot in the error look, so the page is not
        // left blank after a failed load.
        loadTitle(true);
        VideoConsultationUtility.showConfirmDialog(getActivity());
    }
    // endregion
}
