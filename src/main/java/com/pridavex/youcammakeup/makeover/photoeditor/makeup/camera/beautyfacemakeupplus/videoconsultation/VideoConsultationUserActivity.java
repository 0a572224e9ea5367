/*
 * Runs the signed-in user's video consultation page. Each onResume reads the cached account and
 * takes one of three routes: a login prompt, a brand-only load for users who are not signed in, or
 * a chained load of stats, brands and past advisor calls. Both loads fill a ConsultationState.
 * applyConsultationState turns that state into the balance, the tabs backed by
 * ConsultationPagerAdapter and, for signed-in users, the footer, cart prompt and rating. The
 * fields userInfo, showFooter, needsCreditUpdate, hideCallButton and pagerAdapter carry results
 * between these steps. When a page loader fails, it shows a dialog whose confirmation runs
 * handleBackPressed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.beautycircle.controller.fragment.AdvisorsFragment;
import com.cyberlink.beautycircle.model.network.NetworkUser;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBA;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBrand;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkUser;
import com.google.common.util.concurrent.FutureCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs.PouDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.NumberUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.UrlBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import ui.dialogs.AlertDialog;

public class VideoConsultationUserActivity
        extends BaseActivity {

    /**
     * When true, the next applyConsultationState recomputes the balance and rebuilds the tabs.
     * initCredit clears it and reloadBaStatus sets it again, so later resumes reuse the existing
     * pager instead of recreating it.
     */
    private boolean needsCreditUpdate = true;
    /**
     * Account read from AccountManager on each resume; refreshUserInfo replaces it with a fresh
     * query result. Null means no signed-in user, and the signed-in load and the tab listeners
     * read its id.
     */
    private UserInfo userInfo;
    /**
     * Set by updateCreditUi. While true, refreshUserInfo hides the balance button and skips the
     * user-info query.
     */
    private boolean hideCallButton;
    private View titleLayout;
    private View contentLayout;
    private View footerSection;
    private TextView titleText;
    private TextView ratingText;
    private TextView balanceText;
    private View balanceButton;
    private View ratingButton;
    private View consultSection;
    private View cartContainer;
    private TextView cartCheckText;
    private ViewPager viewPager;
    /**
     * Sum of the account's credit and timeLimitCoin after NumberUtils.toLong, or 0 when there is
     * no user or no credit object; for example, 5 and 3 give 8.
     */
    private long creditBalance;
    private View cartPrompt;
    private TabLayout tabLayout;
    private ViewUtils buttonGroup;
    /**
     * The adapter keeps this same list instance, so its page count and titles follow any later
     * clear or add here.
     */
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * True only when a user was signed in at the last resume. It gates applyStateUi and whether
     * setCallButtonVisible may reveal the footer.
     */
    private boolean showFooter;
    /**
     * Null until the first setupTabs. The loaders check it so that cancelling the busy indicator
     * leaves the page only on the first load.
     */
    ConsultationPagerAdapter pagerAdapter;

    /**
     * Method references are created once per instance, so the same listener objects are attached
     * in onCreate.
     */
    private final View.OnClickListener balanceClick = this::onBalanceClick;
    private final View.OnClickListener ratingClick = this::onRatingClick;
    private final View.OnClickListener backClick = this::onBackClick;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to the page, so data is reloaded after login, checkout or any other
     * screen that covered this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userInfo = AccountManager.getUserInfo();
        // Must be set before loading, because applyConsultationState and setCallButtonVisible read
        // it when results arrive.
        showFooter = userInfo != null;
        if (userInfo == null) {
            // Without a user, the page either demands login or loads brand data with the buttons
            // hidden.
            if (VideoConsultationUtility.isLoginRequired()) {
                showLoginRequiredDialog(this);
            } else {
                hideButtons();
                loadConsultationData();
            }
        } else {
            // A user exists here, so the chained load can use userInfo.id.
            loadConsultationState();
        }
    }

    /**
     * Shown only when the pass() guard succeeds, the same guard the async callbacks use before
     * touching this page. The dialog is not cancelable, so pressing OK is the only way out.
     */
    private static void showLoginRequiredDialog(final Activity activity) {
        if (PermissionChecker.forActivity(activity).pass()) {
            new AlertDialog.Builder(activity)
                    .setNoTitle()
                    .setMessage(R.string.date_video_consultation_login_dialog_caption)
                    .setPositiveButton(R.string.ok, (dialog, which) -> onLoginRequiredConfirmed(activity, dialog, which))
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * The activity is finished after redirecting, so returning from login does not land back on a
     * page that requires a user.
     */
    private static void onLoginRequiredConfirmed(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        RedirectHelper.redirectToLogin(activity);
        activity.finish();
    }

    /**
     * Binds views and click listeners only; data loading starts in onResume, which follows
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_consultation_user_page);
        skipResumeCheck = false;

        final ImageView backButton = findViewById(R.id.backButton);
        // The title view is looked up with an id from the org.webrtc R class, so the layout must
        // contain a view with that id.
        titleText = findViewById(org.webrtc.R.id.title);
        titleLayout = findViewById(R.id.callingTitleLayout);
        contentLayout = findViewById(R.id.contentLayout);

        ratingText = findViewById(R.id.ratingText);
        balanceText = findViewById(R.id.balanceText);
        balanceButton = findViewById(R.id.balanceButton);
        balanceButton.setOnClickListener(balanceClick);
        ratingButton = findViewById(R.id.ratingButton);
        ratingButton.setOnClickListener(ratingClick);
        consultSection = findViewById(R.id.consultSection);
        cartContainer = findViewById(R.id.cartContainer);
        cartCheckText = findViewById(R.id.cartCheckText);
        footerSection = findViewById(R.id.footerLayout);
        // Groups the balance, rating, consult and footer views so hideButtons can apply a single
        // visibility to all four.
        buttonGroup = ViewUtils.findViews(balanceButton, ratingButton, consultSection, footerSection);

        // Hidden by default; updateCartVisibility slides it in when the starting intent asks for
        // it, and a cart click hides it.
        cartPrompt = findViewById(R.id.addBrandToCartPrompt);

        backButton.setOnClickListener(backClick);

        this.viewPager = findViewById(R.id.viewPager);
        this.tabLayout = findViewById(R.id.tabLayout);

        setupShoppingCart();

        VideoConsultationUtility.refreshHasLiveCategories();
    }

    /**
     * Binds the cart widget to cartContainer with cartCheckText as its counter. Cart clicks go to
     * onCartCheckout, and a checkout result is opened as a checkout page from this activity.
     */
    private void setupShoppingCart() {
        new ShoppingCartWidget.Builder(this, cartContainer)
                .setCountView(cartCheckText)
                .setOnCartClickListener(this::onCartCheckout)
                .setCheckoutCallback(new FutureCallback()
                {
                    @Override

                    public void onSuccess(Object cart) {
                        // The success value is cast to String, so any other result type would
                        // throw ClassCastException here.
                        handleCheckout((String) cart);
                    }

                    public void handleCheckout(String cart) {
                        // The cart value is passed through UrlBuilder and rebuilt before being
                        // logged and handed to openCheckout.
                        cart = new UrlBuilder(cart)
                                .build();
                        Log.d("VideoConsultationUserActivity", "OnCheckoutCartCallback: " + cart);
                        ShoppingCartWidget.openCheckout(VideoConsultationUserActivity.this, cart, 1, 0L, AppContext.get().getString(R.string.video_consultation_user_cart));
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("VideoConsultationUserActivity", "shoppingCartWidget checkout cart server response error.", t);
                    }
                })
                .setSourceType(ShoppingCartWidget.SourceType.UNDEFINE)
                .build();
    }

    /**
     * Records a shopping-cart event tagged with the current tab, then dismisses the prompt.
     */
    private void onCartCheckout(View extraView) {
        new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.SHOP_CART)
                .tab(getCurrentTabName())
                .send();
        // Clearing the animation first stops a running slide-in that could otherwise keep the
        // prompt drawn after it is set to GONE.
        cartPrompt.clearAnimation();
        cartPrompt.setVisibility(View.GONE);
    }

    /**
     * The TabLayout's first child holds one view per tab, so index 1 is the second tab. That tab's
     * custom view must contain redDot. Callers use this only when the past-records tab exists.
     */
    private void setTabBadgeVisible(boolean visible) {
        final ViewGroup tabsGroup = (ViewGroup) tabLayout.getChildAt(0);
        final View badgeDot = tabsGroup.getChildAt(1).findViewById(R.id.redDot);
        badgeDot.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Logs the balance tap with the current tab before opening the sign-in page through
     * VideoConsultationUtility.
     */
    private void onBalanceClick(View view) {
        new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.BALANCE)
                .tab(getCurrentTabName())
                .send();
        VideoConsultationUtility.openSignInPage(this);
    }

    /**
     * Logs the rating tap, then shows an informational dialog whose button has no listener and
     * only closes it.
     */
    private void onRatingClick(View view) {
        new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.RATING)
                .tab(getCurrentTabName())
                .send();
        new AlertDialog.Builder(this).setTitle(R.string.now_support).setMessage(R.string.dialog_video_consultation_brand_wall_caption).setPositiveButton(R.string.video_consultation_user_dialog_video_consultation_brand_wall_caption, null).show();
    }

    /**
     * Maps the selected position to an analytics tab name: 0 gives CALL and 1 gives RECENT_SHOW.
     * Any other value, including -1 when no tab is selected, gives an empty string.
     */
    private String getCurrentTabName() {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0: {
                return YMKOneToOneConsultationEvent.Tab.CALL.getName();
            }
            case 1: {
                return YMKOneToOneConsultationEvent.Tab.RECENT_SHOW.getName();
            }
        }
        return "";
    }

    /**
     * setIntent is not called, so getIntent() keeps returning the starting intent, and the extras
     * read later come from it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The dialog handlers and the back button all end here. The BACK event is sent after the base
     * handling, with the tab that is selected at that point. Returning true reports the press as
     * handled.
     */
    @Override
    public boolean handleBackPressed() {
        super.handleBackPressed();

        new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.BACK)
                .tab(getCurrentTabName())
                .send();

        return true;
    }

    /**
     * Used after an account change or a failed role check. The page finishes so it is not left
     * under the launcher.
     */
    private void goToLauncher() {
        startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    /**
     * The timestamp log only marks when the tap happened; the action itself is the shared back
     * path.
     */
    private void onBackClick(View v) {
        Log.d("onBackSlow", "Click back button in VideoConsultationUserActivity, timestamp: " + System.currentTimeMillis());
        handleBackPressed();
    }

    private void hideButtons() {
        buttonGroup.a(View.GONE);
    }

    private void setRatingVisible(boolean visible) {
        ratingButton.setVisibility((visible
                ? View.VISIBLE
                : View.GONE));
    }

    /**
     * This only ever reveals the footer, and only when a user was signed in. Hiding is left to
     * updateCartVisibility. The balance button follows the flag directly.
     */
    private void setCallButtonVisible(boolean visible) {
        if (footerSection.getVisibility() == View.GONE && visible && showFooter) {
            footerSection.setVisibility(View.VISIBLE);
        }
        balanceButton.setVisibility((visible
                ? View.VISIBLE
                : View.GONE));
    }

    /**
     * Brand-only load for users who are not signed in. When YMKNetworkAPI.at() returns false, a
     * notice dialog is shown instead, and its OK runs the back path.
     */
    private void loadConsultationData() {
        if (!YMKNetworkAPI.at()) {
            VideoConsultationUtility.showNoticeDialogWithListener(this, (di, i) -> onNoNetworkConfirmed(di, i));
            return;
        }

        // On the first load, cancelling the busy indicator leaves the page because there is
        // nothing to show. On later loads the cancel listener is null, so the existing tabs stay.
        final DialogInterface.OnCancelListener onCancelListener = (pagerAdapter != null)
                ? null
                : di -> onNoNetworkDismissed(di);

        showBusyIndicator(onCancelListener);
        DoNetworkManager.getInstance().logInfo("VideoConsultationUserActivity", "open BusyIndicator");
        // A fresh state starts with null stats and hasCalledBa false, so this route always
        // produces the single calling tab.
        final ConsultationState state = new ConsultationState();

        // The result is observed on the main thread because applyBrandResult changes views
        // directly.
        DoNetworkBrand.listBrands(AccountManager.getAccountToken(), 0L, 2)
                .toRx()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> applyBrandResult(state, result)
                        , error -> handleLoadError(error));
    }

    private void onNoNetworkConfirmed(DialogInterface di, int i) {
        Log.d("onBackSlow", "Click No Network dialog OK in VideoConsultationUserActivity, timestamp: " + System.currentTimeMillis());
        handleBackPressed();
    }

    private void onNoNetworkDismissed(DialogInterface di) {
        handleBackPressed();
    }

    /**
     * Fills the state with the default brand and advisor count, then applies it. The finally block
     * hides the busy indicator even if applying throws.
     */
    private void applyBrandResult(ConsultationState state, DoNetworkBrand.ListBrandResult listBrandResult) throws Exception {
        try {
            state.setBrandResult(listBrandResult.getDefaultBrand());
            state.setBaCount(listBrandResult.getBaCount());
            // An empty or single-entry brand list marks only the default brand: 0 or 1 brands give
            // true, and 3 brands give false. ConsultationPagerAdapter uses this to pick the first
            // page's fragment.
            if (CollectionUtils.isEmpty(listBrandResult.getBrands()) || listBrandResult.getBrands().size() == 1) {
                state.setOnlyDefaultBrand(true);
            } else {
                state.setOnlyDefaultBrand(false);
            }

            state.setHasCalledBa(false);
            if (PermissionChecker.forActivity(this).pass()) {
                applyConsultationState(state);
            }
        } finally {
            DoNetworkManager.getInstance().logInfo("VideoConsultationUserActivity", "close BusyIndicator");
            hideBusyIndicator();
        }
    }

    /**
     * Despite the name, confirming this dialog runs handleBackPressed rather than repeating the
     * request.
     */
    private void showBrandRetryDialog() {
        VideoConsultationUtility.showConfirmDialogWithListener(this, (di, i) -> onBrandRetryConfirmed(di, i));
    }

    /**
     * The error callback posts both the dialog and the indicator cleanup to the UI thread; the
     * finally block guarantees the cleanup is posted even if posting the dialog throws.
     */
    private void handleLoadError(Throwable error) throws Exception {
        try {
            Globals.runOnUiThread(this::showBrandRetryDialog);
        } finally {
            DoNetworkManager.getInstance().logInfo("VideoConsultationUserActivity", "close BusyIndicator");
            Globals.runOnUiThread(this::finishLoading);
        }
    }

    private void onBrandRetryConfirmed(DialogInterface dialogInterface, int i) {
        handleBackPressed();
    }

    private void finishLoading() {
        hideBusyIndicator();
    }

    /**
     * Signed-in load. When YMKNetworkAPI.at() returns false, a notice dialog is shown instead.
     * Otherwise it chains user stats, the brand list and the called-advisor list into one
     * ConsultationState, and each step writes into the shared state object.
     */
    private void loadConsultationState() {
        if (!YMKNetworkAPI.at()) {
            VideoConsultationUtility.showNoticeDialogWithListener(this, (di, i) -> onOnlineNoNetworkConfirmed(di, i));
            return;
        }
        // Same rule as in loadConsultationData: cancelling leaves the page only before the first
        // tabs exist.
        final DialogInterface.OnCancelListener onCancelListener = (pagerAdapter != null)
                ? null
                : di -> onOnlineNoNetworkDismissed(di);

        showBusyIndicator(onCancelListener);
        DoNetworkManager.getInstance().logInfo("VideoConsultationUserActivity", "open BusyIndicator");
        final VideoConsultationUserActivity.ConsultationState state = new VideoConsultationUserActivity.ConsultationState();

        // Each step takes the next request's result with awaitResult and passes it on. On a throw
        // it calls fail and returns null, and the following step treats that null as its own
        // failure.
        DoNetworkUser.getStats(userInfo.id)
                .then(new PromisedTask<DoNetworkUser.Result<DoNetworkUser.Stats>, Object, DoNetworkBrand.ListBrandResult>()
                {
                    @Override

                    protected DoNetworkBrand.ListBrandResult run(final DoNetworkUser.Result<DoNetworkUser.Stats> statsResult) {
                        // Missing stats are allowed; updateRatingStats later hides the rating for
                        // null stats.
                        state.setStats((statsResult != null)
                                ? statsResult.getData()
                                : null);
                        try {
                            return DoNetworkBrand.listBrands(AccountManager.getAccountToken(), 0L, 2).awaitResult();
                        } catch (final Throwable ex) {
                            fail(new PromisedTask.TaskError(ex));
                            ConsultationLog.logError("VideoConsultationUserActivity", "something wrong when listBrands: " + ex);
                            return null;
                        }
                    }
                })
                .then(new PromisedTask<DoNetworkBrand.ListBrandResult, Object, DoNetworkUser.Result<List<DoNetworkUser.BAInfo>>>()
                {
                    @Override

                    protected DoNetworkUser.Result<List<DoNetworkUser.BAInfo>> run(final DoNetworkBrand.ListBrandResult listBrandResult) {
                        if (listBrandResult == null) {
                            fail(new PromisedTask.TaskError().withCauseMessage("listBrandResult is null"));
                            return null;
                        }
                        state.setBrandResult(listBrandResult.getDefaultBrand());
                        state.setBaCount(listBrandResult.getBaCount());
                        // Same brand-count rule as applyBrandResult: zero or one brand marks only
                        // the default brand.
                        if (CollectionUtils.isEmpty(listBrandResult.getBrands()) || listBrandResult.getBrands().size() == 1) {
                            state.setOnlyDefaultBrand(true);
                        } else {
                            state.setOnlyDefaultBrand(false);
                        }

                        try {
                            // Only whether the returned list is empty matters below.
                            return DoNetworkUser.listCalledBA(userInfo.id, 1, null, false).awaitResult();
                        } catch (final Throwable ex) {
                            fail(new PromisedTask.TaskError(ex));
                            ConsultationLog.logError("VideoConsultationUserActivity", "something wrong when listCalledBA: " + ex);
                            return null;
                        }
                    }
                })
                .then(new PromisedTask<DoNetworkUser.Result<List<DoNetworkUser.BAInfo>>, Object, ConsultationState>()
                {
                    @Override

                    protected ConsultationState run(final DoNetworkUser.Result<List<DoNetworkUser.BAInfo>> listCalledBAResult) {
                        if (listCalledBAResult == null) {
                            fail(new PromisedTask.TaskError().withCauseMessage("listCalledBAResult is null"));
                            return null;
                        }
                        // Any past advisor call switches the page to the two-tab layout in
                        // setupTabs.
                        state.setHasCalledBa(!CollectionUtils.isEmpty(listCalledBAResult.getData()));
                        return state;
                    }
                })
                .addCallback(new PromisedTask.PromisedCallback<ConsultationState>()
                {
                    // The pass() check skips applying results once the guard no longer holds. The
                    // finally block still hides the busy indicator.
                    @Override

                    protected void onDone(final ConsultationState result) {
                        try {
                            if (PermissionChecker.forActivity(VideoConsultationUserActivity.this).pass()) {
                                applyConsultationState(result);
                            }
                        } finally {
                            DoNetworkManager.getInstance().logInfo("VideoConsultationUserActivity", "close BusyIndicator");
                            VideoConsultationUserActivity.this.hideBusyIndicator();
                        }
                    }

                    // Unlike onDone, this callback posts the indicator cleanup to the UI thread.
                    @Override

                    protected void onError(final PromisedTask.TaskError error) {
                        try {
                            if (PermissionChecker.forActivity(VideoConsultationUserActivity.this).pass()) {
                                onLoadError(error);
                            }
                        } finally {
                            DoNetworkManager.getInstance().logInfo("VideoConsultationUserActivity", "close BusyIndicator");
                            Globals.runOnUiThread(this::dismissBusy);
                        }
                    }

                    private void dismissBusy() {
                        VideoConsultationUserActivity.this.hideBusyIndicator();
                    }
                });
    }

    private void onOnlineNoNetworkConfirmed(DialogInterface di, int i) {
        Log.d("onBackSlow", "Click No Network dialog OK in VideoConsultationUserActivity, timestamp: " + System.currentTimeMillis());
        handleBackPressed();
    }

    private void onOnlineNoNetworkDismissed(DialogInterface di) {
        handleBackPressed();
    }

    /**
     * Logs the chain's error and posts a dialog whose confirmation runs the back path.
     */
    private void onLoadError(PromisedTask.TaskError error) {
        DoNetworkManager.getInstance().logError("VideoConsultationUserActivity", "[onError] initUI listBrands (get default brand): " + error);
        Globals.runOnUiThread(this::showDefaultBrandRetryDialog);
    }

    private void showDefaultBrandRetryDialog() {
        VideoConsultationUtility.showConfirmDialogWithListener(this, (di, i) -> onDefaultBrandRetryDismissed(di, i));
    }

    private void onDefaultBrandRetryDismissed(DialogInterface di, int i) {
        handleBackPressed();
    }

    /**
     * Refuses a state without a default brand. Otherwise initCredit runs first, because it builds
     * the tabs that trackTabSelection reads.
     */
    private void applyConsultationState(ConsultationState state) {
        if (state.getBrandResult() == null) {
            VideoConsultationUtility.showConfirmDialogWithListener(this, (di, i) -> onDefaultBrandRetryConfirmed(di, i));
            return;
        }
        initCredit(state);

        // The footer, cart prompt, balance refresh and rating apply only to signed-in users.
        if (showFooter) {
            applyStateUi(state);
        }

        trackTabSelection(state);
    }

    private void onDefaultBrandRetryConfirmed(DialogInterface di, int i) {
        handleBackPressed();
    }

    /**
     * With past advisor calls, the header title is hidden and the call and past-records tabs are
     * shown. Without them, a single calling tab is shown and the header shows the calling title.
     * Each call creates a new adapter.
     */
    private void setupTabs(final ConsultationState state) {
        tabTitles.clear();
        if (state.hasCalledBa()) {
            titleText.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            tabTitles.add(getString(R.string.date_video_consultation_call_tab_title));
            tabTitles.add(getString(R.string.date_video_consultation_past_records_tab_title));
        } else {
            tabTitles.add(getString(R.string.date_video_consultation_calling_title));
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.date_video_consultation_calling_title);
            titleLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }

        this.pagerAdapter = new ConsultationPagerAdapter(getSupportFragmentManager(), tabTitles, state.isOnlyDefaultBrand());
        viewPager.setAdapter(this.pagerAdapter);
        setupTabListeners(state);
    }

    /**
     * setupWithViewPager creates the tabs from the adapter's page titles, so the custom-view loop
     * below must run after it.
     */
    private void setupTabListeners(final ConsultationState state) {
        this.tabLayout.setupWithViewPager(this.viewPager);

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // The first page's fragment is read from the adapter's map and is null until the
                // pager has created it.
                final BaseConsultationFragment fragment = (BaseConsultationFragment) pagerAdapter.getFragment(0);

                switch (tab.getPosition()) {
                    case 0: {
                        new YMKOneToOneConsultationEvent.Builder(state.getBaCount() > 0
                                ? YMKOneToOneConsultationEvent.Operation.SHOW
                                : YMKOneToOneConsultationEvent.Operation.NO_ONLINE_SHOW)
                                .send();
                        // When the first tab is selected, the first-page fragment, if it exists,
                        // receives onHide.
                        if (fragment != null) {
                            fragment.onHide();
                        }
                        break;
                    }
                    case 1: {
                        new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.RECENT_SHOW)
                                .send();
                        // Opening past records clears the stored badge flag for this user and
                        // hides the dot right away.
                        PreferenceHelper.setPastRecordsBadgeVisible(userInfo.id, false);
                        setTabBadgeVisible(false);
                        break;
                    }
                }
                setTabTextColor(true, tab.getPosition());
            }

            public void onTabUnselected(final TabLayout.Tab tab) {
                setTabTextColor(false, tab.getPosition());
            }

            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });
        // Every layout pass resets the badge from PreferenceHelper.j for the user. The contains
        // check limits this to the two-tab layout, which only the signed-in route produces, so
        // userInfo is set.
        tabLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onTabLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        for (int i = 0; i < this.tabLayout.getTabCount(); ++i) {
            final TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(this, i));
                this.setTabTextColor(tab.isSelected(), tab.getPosition());
            }
        }
    }

    private void onTabLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (tabTitles.contains(getString(R.string.date_video_consultation_past_records_tab_title))) {
            setTabBadgeVisible(PreferenceHelper.j(userInfo.id));
        }
    }

    /**
     * Sends the view event for whichever tab is selected after setup: SHOW when at least one
     * advisor is counted, otherwise NO_ONLINE_SHOW. For example, baCount 0 gives NO_ONLINE_SHOW.
     */
    private void trackTabSelection(final ConsultationState state) {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0: {
                new YMKOneToOneConsultationEvent.Builder(state.getBaCount() > 0
                        ? YMKOneToOneConsultationEvent.Operation.SHOW
                        : YMKOneToOneConsultationEvent.Operation.NO_ONLINE_SHOW)
                        .send();
                break;
            }
            case 1: {
                new YMKOneToOneConsultationEvent.Builder(YMKOneToOneConsultationEvent.Operation.RECENT_SHOW)
                        .send();
                break;
            }
        }
    }

    /**
     * The text view exists only after setCustomView. The null check covers tabs that still have
     * the default view when this is called.
     */
    private void setTabTextColor(final boolean isSelected, final int tabPosition) {
        final ViewGroup tabsGroup = (ViewGroup) tabLayout.getChildAt(0);
        final TextView tv = tabsGroup.getChildAt(tabPosition).findViewById(R.id.tabText);
        if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(this, isSelected
                    ? R.color.ymk_color_F4ADD4
                    : R.color.white50));
        }
    }

    /**
     * Runs its body once per needsCreditUpdate cycle. updateCreditUi is called before setupTabs.
     */
    private void initCredit(final ConsultationState state) {
        if (needsCreditUpdate) {
            needsCreditUpdate = false;
            creditBalance = (userInfo == null || userInfo.credit == null)
                    ? 0L
                    : (NumberUtils.toLong(userInfo.credit.credit) + NumberUtils.toLong(userInfo.credit.timeLimitCoin));
            // An available count of exactly 0 counts as no credit and hides the call button.
            updateCreditUi(state.getBrandResult().getAvailableCount() == 0);
            setupTabs(state);
        }
    }

    /**
     * The test-config free mode also hides the call button, whatever the balance.
     */
    private void updateCreditUi(boolean noCredit) {
        hideCallButton = noCredit || TestConfigHelper.getInstance().isVideoConsultationIsFreeMode();
        balanceText.setText(String.valueOf(creditBalance));
        balanceButton.setVisibility((hideCallButton ? View.GONE : View.VISIBLE));

        final Long userId = AccountManager.getUserId();
        // The gift lookup is skipped when there is no user id or the starting intent carries
        // NO_SHOW_POU.
        if (userId == null || getIntent().getBooleanExtra("NO_SHOW_POU", false)) {
            return;
        }

        loadGiftAndShowPou(userId);
    }

    /**
     * Finds the first gift group whose type and trigger match POU_ENTER_CONSULTATION and fetches
     * its details for this user. onDone compares each detail's calledLength with the stored
     * page-visit count to decide whether to show the dialog.
     */
    private void loadGiftAndShowPou(final Long userId) {
        DoNetworkUser.listGiftGroup()
                .then(new PromisedTask<DoNetworkUser.Result<List<DoNetworkUser.GiftGroup>>, Void, DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>>>()
                {
                    @Override

                    protected DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>> run(DoNetworkUser.Result<List<DoNetworkUser.GiftGroup>> listGiftGroupsResult) {
                        if (listGiftGroupsResult == null || listGiftGroupsResult.getData() == null) {
                            ConsultationLog.logError("VideoConsultationUserActivity", "listGiftGroup result is null");
                            return null;
                        }

                        // If fetching one group's details throws, fail is called and the loop goes
                        // on to later groups. Ending the loop returns null.
                        for (DoNetworkUser.GiftGroup giftGroup : listGiftGroupsResult.getData()) {
                            if (giftGroup.getInfo() != null && DoNetworkManager.GiftType.POU_ENTER_CONSULTATION.getType().equals(giftGroup.getInfo().getType
                                    ()) && DoNetworkManager.GiftType.POU_ENTER_CONSULTATION.getTrigger().equals(giftGroup.getInfo().getTrigger())) {
                                try {
                                    ConsultationLog.logDebug("VideoConsultationUserActivity", "listGiftGroup result - type: " + giftGroup.getInfo().getType() + " on: " + giftGroup.getInfo().getTrigger());
                                    return DoNetworkUser.getGiftDetail(giftGroup.getId(), userId).awaitResult();
                                } catch (final Throwable ex) {
                                    fail(new PromisedTask.TaskError(ex));
                                    ConsultationLog.logError("VideoConsultationUserActivity", "something wrong when listGiftGroup: " + ex);
                                }
                            }
                        }
                        return null;
                    }
                }).addCallback(new PromisedTask.PromisedCallback<DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>>>()
        {
            @Override

            protected void onDone(DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>> result) {
                ConsultationLog.logDebug("VideoConsultationUserActivity", "Times of entering VC user page: " + PreferenceHelper.getVcUserPageVisits(userId));
                if (!PermissionChecker.forActivity(VideoConsultationUserActivity.this).pass()) {
                    ConsultationLog.logDebug("VideoConsultationUserActivity", "Already leave VideoConsultationUserActivity when GiftDetail result get");
                    return;
                }

                // A missing result still counts as a visit, so the counter advances on every entry
                // that reaches this point.
                if (result == null || result.getData() == null) {
                    ConsultationLog.logError("VideoConsultationUserActivity", "getGiftDetail result is null");
                    PreferenceHelper.increaseVcUserPageVisits(userId);
                    return;
                }

                for (DoNetworkUser.GiftDetail giftDetail : result.getData()) {
                    // A dialog is shown only when the stored visit count equals a detail's
                    // calledLength and that gift is unclaimed. For example, with a count of 2, an
                    // unclaimed detail with calledLength 2 shows the dialog, and the count becomes
                    // 3 only after it closes.
                    if (giftDetail.getInfo() != null && PreferenceHelper.getVcUserPageVisits(userId) == giftDetail.getInfo().getCalledLength()) {
                        if (!giftDetail.isClaimed()) {
                            ConsultationLog.logDebug("VideoConsultationUserActivity", "Call POUDialog");
                            new PouDialog.Builder(VideoConsultationUserActivity.this, giftDetail)
                                    .setOnFinish(() -> onPouDialogClosed(userId))
                                    .setShowAlert(true)
                                    .show();
                            return;
                        }
                    }
                }

                // No matching gift: the visit still counts.
                ConsultationLog.logDebug("VideoConsultationUserActivity", "Didn't fit conditions of calling POUDialog");
                PreferenceHelper.increaseVcUserPageVisits(userId);
            }

            // Counts the visit, re-reads the balance, and calls onShow on the first-page fragment
            // if the pager has created it. initCredit calls setupTabs right after updateCreditUi
            // starts this lookup.
            private void onPouDialogClosed(Long userId) {
                PreferenceHelper.increaseVcUserPageVisits(userId);
                refreshUserInfo();
                final BaseConsultationFragment fragment = (BaseConsultationFragment) pagerAdapter.getFragment(0);
                if (fragment != null) {
                    fragment.onShow();
                }
            }

            @Override

            protected void onError(PromisedTask.TaskError error) {
                // On error only a log is written, and the visit counter is not increased.
                ConsultationLog.logError("VideoConsultationUserActivity", "listGiftGroup fail, task error: " + error);
            }
        });
    }

    /**
     * Shows the balance button only when there is a user and hideCallButton is false, then queries
     * fresh user info. The result updates the cached account, userInfo and the balance text.
     */
    public void refreshUserInfo() {
        final Long userId = AccountManager.getUserId();
        if (userId == null || hideCallButton) {
            setCallButtonVisible(false);
        } else {
            setCallButtonVisible(true);
            final String token = AccountManager.getAccountToken();

            NetworkUser.queryUserInfo(userId, userId, token).addCallback(new PromisedTask.PromisedCallback<UserInfo>()
            {
                @Override

                protected void onDone(final UserInfo returnedUserInfo) {
                    if (returnedUserInfo != null) {
                        userInfo = returnedUserInfo;
                        AccountManager.updateUserInfo(token, returnedUserInfo, false);
                        // Same rule as initCredit: a null credit object gives 0; otherwise credit
                        // plus timeLimitCoin, for example 10 and 2 give 12.
                        creditBalance = (userInfo.credit == null)
                                ? 0L
                                : (NumberUtils.toLong(userInfo.credit.credit) + NumberUtils.toLong(userInfo.credit.timeLimitCoin));
                        balanceText.setText(String.valueOf(creditBalance));
                    }
                }
            });
        }
    }

    /**
     * The rating appears only after at least 3 ratings. The float cast avoids integer division.
     * For example, 2 likes of 3 ratings gives 0.666…, formatted with at most one fraction digit as
     * "0.7".
     */
    private void updateRatingStats(DoNetworkUser.Stats stats) {
        if (stats != null && stats.getRatingCount() >= 3L) {
            setRatingVisible(true);
            final float likeRate = stats.getLikeCount() / (float) stats.getRatingCount();
            final NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(1);
            ratingText.setText(String.valueOf(formatter.format(likeRate)));
        } else {
            setRatingVisible(false);
        }
    }

    /**
     * Without a past advisor call, the consult section and footer are hidden. With one, both are
     * shown, and the cart prompt slides in only if the starting intent asks for it.
     */
    private void updateCartVisibility(final ConsultationState state) {
        if (state == null || !state.hasCalledBa()) {
            consultSection.setVisibility(View.GONE);
            footerSection.setVisibility(View.GONE);
            return;

        }
        consultSection.setVisibility(View.VISIBLE);
        footerSection.setVisibility(View.VISIBLE);

        boolean shouldShowPrompt = getIntent().getBooleanExtra("INTENT_KEY_CHECK_OUT_CART", false);
        if (shouldShowPrompt) {
            // The extra is removed so later resumes, which call this again, do not replay the
            // prompt.
            getIntent().removeExtra("INTENT_KEY_CHECK_OUT_CART");
            cartPrompt.setVisibility(View.VISIBLE);
            final Animation slideInAnim = AnimationUtils.loadAnimation(Globals.getInstance(), R.anim.advisor_popup);
            cartPrompt.startAnimation(slideInAnim);
        }
    }

    /**
     * updateCartVisibility runs first and may reveal the footer. refreshUserInfo then sets the
     * balance button, and the rating comes last.
     */
    private void applyStateUi(final ConsultationState state) {
        updateCartVisibility(state);
        refreshUserInfo();
        updateRatingStats(state.stats);
    }

    /**
     * Only one request-code and result-code pair is acted on; all other results fall through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 48144: {
                if (resultCode == 48256) {
                    reloadBaStatus();
                }
                break;
            }
        }
    }

    /**
     * Without a user id, it goes to the launcher. Otherwise it re-reads the cached account and
     * re-arms the one-time credit and tab setup before the isBA check.
     */
    private void reloadBaStatus() {
        final Long userId = AccountManager.getUserId();
        if (userId == null) {
            goToLauncher();
            return;
        }

        userInfo = AccountManager.getUserInfo();
        needsCreditUpdate = true;

        DoNetworkBA.isBA(userId).addCallback(new PromisedTask.PromisedCallback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>()
        {
            @Override

            protected void onDone(final DoNetworkBA.Result<DoNetworkBA.IsBAResult> isBAResult) {
                // A null result or null payload keeps the user on this page; any returned payload
                // sends them to the launcher.
                if (isBAResult == null || isBAResult.get() == null) {
                    return;
                }
                goToLauncher();
            }

            @Override

            protected void onError(final PromisedTask.TaskError error) {
                // On error, it logs and shows a dialog whose confirmation also leads to the
                // launcher.
                DoNetworkManager.getInstance().logError("VideoConsultationUserActivity", "[onError]isBA:" + error);
                VideoConsultationUtility.showConfirmDialogWithListener(VideoConsultationUserActivity.this, (di, i) -> onErrorDialogConfirmed(di, i));
            }

            private void onErrorDialogConfirmed(final DialogInterface dialog, final int id) {
                goToLauncher();
            }
        });
    }

    /**
     * Holder filled step by step by either loader and read by applyConsultationState. Unset fields
     * stay at null, false or 0, which the readers treat as no brand, no stats, no calls or no
     * advisors.
     */
    private static class ConsultationState {
        private DoNetworkBrand.BrandResult brandResult;
        private DoNetworkUser.Stats stats;
        private boolean hasCalledBa;
        private int baCount;
        private boolean onlyDefaultBrand;

        void setStats(final DoNetworkUser.Stats stats) {
            this.stats = stats;
        }

        DoNetworkBrand.BrandResult getBrandResult() {
            return brandResult;
        }

        boolean hasCalledBa() {
            return hasCalledBa;
        }

        void setBrandResult(final DoNetworkBrand.BrandResult brandResult) {
            this.brandResult = brandResult;
        }

        void setHasCalledBa(final boolean hasCalledBa) {
            this.hasCalledBa = hasCalledBa;
        }

        int getBaCount() {
            return baCount;
        }

        void setBaCount(final int baCount) {
            this.baCount = baCount;
        }

        boolean isOnlyDefaultBrand() {
            return onlyDefaultBrand;
        }

        void setOnlyDefaultBrand(final boolean onlyDefaultBrand) {
            this.onlyDefaultBrand = onlyDefaultBrand;
        }
    }

    /**
     * Pages come from the shared title list, so there is one page or two. Page 0 is the calling
     * page, and page 1 is the advisors list on its one-on-one page.
     */
    public static class ConsultationPagerAdapter
            extends FragmentPagerAdapter {
        private final List<String> titles;
        private final SparseArray<Fragment> fragments = new SparseArray<>();
        private final boolean onlyDefault;

        ConsultationPagerAdapter(final FragmentManager fm, final List<String> titles, final boolean onlyDefault) {
            super(fm);
            this.titles = titles;
            this.onlyDefault = onlyDefault;
        }

        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    // With only the default brand, the first page is BaConsultationFragment;
                    // otherwise it is CallingBrandWallFragment with ONLY_DEFAULT_BRAND set to
                    // false.
                    if (onlyDefault) {
                        return new BaConsultationFragment();
                    }
                    final Bundle args = new Bundle();
                    args.putBoolean("ONLY_DEFAULT_BRAND", false);
                    final CallingBrandWallFragment fragment = new CallingBrandWallFragment();
                    fragment.setArguments(args);
                    return fragment;
                }
                case 1: {
                    return AdvisorsFragment.newInstance(AdvisorsFragment.Page.ONE_ON_ONE_TAB.getIndex());
                }
                // Positions beyond 1 have no page; getCount never exceeds the title count, which
                // setupTabs keeps at one or two.
                default: {
                    return null;
                }
            }
        }

        /**
         * FragmentPagerAdapter may return an existing fragment from the FragmentManager without
         * calling getItem. Recording the fragment here keeps getFragment correct in both cases.
         */
        public Object instantiateItem(final ViewGroup container, final int position) {
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            this.fragments.put(position, fragment);
            return fragment;
        }

        Fragment getFragment(final int position) {
            return this.fragments.get(position);
        }

        public int getCount() {
            return this.titles.size();
        }

        public CharSequence getPageTitle(final int position) {
            return this.titles.get(position);
        }

        /**
         * Inflated without a parent so TabLayout can attach it as the tab's custom view. The
         * tabText view it contains is what setTabTextColor colours.
         */
        View getTabView(final Activity activity, final int position) {
            final View view = LayoutInflater.from(activity).inflate(R.layout.video_consultation_user_tab_view, null);
            final TextView tabText = view.findViewById(R.id.tabText);
            tabText.setText(this.titles.get(position));
            return view;
        }
    }
}
