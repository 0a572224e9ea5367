/*
 * Shows the call history after a one-on-one consultation in a CallingHistoryFragment, whose
 * arguments are copied from the launching intent's extras. For a guest call that carries a
 * history, a call id and an access token, it also keeps those values with the guest's saved looks
 * and shows a thank-you header. When BAInfo is present, its URL-decoded JSON supplies a user id
 * that drives a shopping cart widget and its checkout. A matching activity result starts account
 * checks: a non-user or a missing config returns to the launcher, and an underage user sees a
 * dialog. Otherwise the guest call is bound to the account, the saved looks are bound to the user
 * id, and the history is refreshed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkUser;
import com.google.common.util.concurrent.FutureCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceStore2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.history.CallingHistoryFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pf.common.AppContext;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.UrlBuilder;
import com.pf.common.utility.ViewAnimationUtils;

import io.reactivex.CompletableSource;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallingHistoryActivity extends BaseFragmentActivity {
    private static final String TAG = "CallingHistoryActivity";
    private CallingHistoryFragment historyFragment;
    private TextView cartLabel;
    private View cartContainer;
    private ShoppingCartWidget cartWidget;
    private View checkoutOverlay;
    /**
     * Guest call id and access token stay empty unless all three guest extras are present in
     * onCreate, and they are sent as-is to bindGuestCall.
     */
    private String guestCallId = "";
    private String guestAccessToken = "";
    /**
     * Saved look ids bound to userId once the guest call is bound, replaced wholesale from the
     * intent in onCreate.
     */
    private final List<String> guestSavedLooks = new ArrayList<>();
    /**
     * -1 means BAInfo was absent or could not be parsed; bindSavedLooks binds nothing then, and
     * checkout passes 0 instead.
     */
    private long userId = -1;
    /**
     * Null unless the guest header was built, so onBindComplete hides it only for guest calls.
     */
    private ShareMenuHelper callingHeader;

    /**
     * Called only from onCreate for guest calls; fills three text views from HTML string resources
     * and attaches the share menu to the same header view.
     */
    private void initHeader() {
        View headerView = findViewById(R.id.callingHistoryInstructions);

        TextView headerTitle = headerView.findViewById(R.id.titleView);
        String headerTitleStr = ResourceUtils.getString(R.string.one_on_one_thank_you_for_consultation_title);
        headerTitle.setText(Html.fromHtml(String.format(headerTitleStr)));

        TextView headerStrong = headerView.findViewById(R.id.titleStrong);
        String headerStrongStr = ResourceUtils.getString(R.string.one_on_one_thank_you_for_consultation_desc_1);
        headerStrong.setText(Html.fromHtml(String.format(headerStrongStr)));

        TextView headerSubtitle = headerView.findViewById(R.id.titleSubtitle);
        String headerSubtitleStr = ResourceUtils.getString(R.string.one_on_one_thank_you_for_consultation_desc_2);
        headerSubtitle.setText(Html.fromHtml(String.format(headerSubtitleStr)));

        callingHeader = new ShareMenuHelper(this, headerView);

        // The header animates in after a 1000 ms delay rather than with the first frame.
        AppContext.postDelayed(() -> playHeaderAnimation(headerView), 1000L);
    }

    private static void playHeaderAnimation(View view) {
        ViewAnimationUtils.animateIn(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_history);

        // Routes the back button through handleBackPress so the fragment decides where to go.
        findViewById(R.id.backBtn).setOnClickListener(this::onBackClick);

        // Runs before the guest check below, so the fragment is created even for non-guest calls.
        setupFragment();

        // All three guest extras must be non-empty; if any is missing, the guest fields stay empty
        // and no header is shown.
        if (getIntent().getExtras() != null &&
                !TextUtils.isEmpty(getIntent().getExtras().getString("GuestCallHistory")) &&
                !TextUtils.isEmpty(getIntent().getExtras().getString("GuestCallId")) &&
                !TextUtils.isEmpty(getIntent().getExtras().getString("GuestAccessToken"))) {
            BeautyCircleEvents.consultationSource = "1to1_aftercall";
            guestCallId = getIntent().getExtras().getString("GuestCallId");
            guestAccessToken = getIntent().getExtras().getString("GuestAccessToken");

            final ArrayList<String> savedLooksList = getIntent().getExtras().getStringArrayList("GuestSavedLook");
            // A missing or empty list leaves guestSavedLooks untouched, which on a fresh activity
            // means empty.
            if (!CollectionUtils.isEmpty(savedLooksList)) {
                this.guestSavedLooks.clear();
                this.guestSavedLooks.addAll(savedLooksList);
            }

            initHeader();
        }
    }

    private void onBackClick(View v) {
        handleBackPress();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent is not stored with setIntent, so getIntent() still returns the launching
        // extras; only the visible list is reloaded.
        refreshHistory();
    }

    @Override
    protected void onPause() {
        Globals.getInstance().onActivityPaused("CALLING_HISTORY_ACTIVITY");
        super.onPause();
    }

    /**
     * Setup HistoryFragment here, and pass BAInfo and CustomerInfo to Fragment.
     */
    private void setupFragment() {

        // With no extras there is nothing to show; historyFragment is still null here, so
        // handleBackPress falls through to the base handler.
        if (getIntent() == null || getIntent().getExtras() == null) {
            handleBackPress();
            return;
        }

        Bundle fragmentBundle;
        historyFragment = new CallingHistoryFragment();
        // commit() only schedules the transaction, so the arguments set at the end of this method
        // are in place before the fragment is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, historyFragment).commit();

        fragmentBundle = new Bundle();

        if (!TextUtils.isEmpty(getIntent().getExtras().getString("BAInfo"))) {
            fragmentBundle.putString("BAInfo", getIntent().getExtras().getString("BAInfo"));
            // Reset to the sentinel first so a failed decode or parse below leaves -1 rather than
            // a stale id.
            userId = -1;
            try {
                // The raw, still-encoded string goes to the fragment; only this decoded copy is
                // parsed with Gson.
                String bainfo = URLDecoder.decode(getIntent().getExtras().getString("BAInfo"), "UTF-8");
                DoNetworkUser.BAInfo baInfo = new Gson().fromJson(bainfo, new TypeToken<DoNetworkUser.BAInfo>() {
                }.getType());
                userId = baInfo.getUserId();

            } catch (Throwable ex) {
                // Any failure, including malformed JSON or a bad encoding, is only logged and the
                // cart is still built with userId -1.
                Log.e(TAG, ex + "");
            }
            // The cart widget exists only when BAInfo is present, so getCartWidget returns null
            // otherwise.
            initCartWidget(userId);
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("CustomerInfo"))) {
            fragmentBundle.putString("CustomerInfo", getIntent().getExtras().getString("CustomerInfo"));
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("BackActivity"))) {
            fragmentBundle.putString("BackActivity", getIntent().getExtras().getString("BackActivity"));
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("GuestCallHistory"))) {
            fragmentBundle.putString("GuestCallHistory", getIntent().getExtras().getString("GuestCallHistory"));
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("GuestCallId"))) {
            fragmentBundle.putString("GuestCallId", getIntent().getExtras().getString("GuestCallId"));
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("GuestAccessToken"))) {
            fragmentBundle.putString("GuestAccessToken", getIntent().getExtras().getString("GuestAccessToken"));
        }

        // The saved-look list is forwarded only when non-empty, matching the check in onCreate.
        if (!CollectionUtils.isEmpty(getIntent().getExtras().getStringArrayList("GuestSavedLook"))) {
            fragmentBundle.putStringArrayList("GuestSavedLook", getIntent().getExtras().getStringArrayList("GuestSavedLook"));
        }

        historyFragment.setArguments(fragmentBundle);
    }

    // Shopping cart
    private void initCartWidget(long userId) {
        // Shows the cart icon and count and builds the widget; tapping the cart hides the checkout
        // overlay, and a successful checkout response opens checkout.
        cartContainer = findViewById(R.id.cartContainer);
        cartLabel = findViewById(R.id.cartNumberValue);
        cartContainer.setVisibility(View.VISIBLE);
        cartLabel.setVisibility(View.VISIBLE);
        cartWidget = new ShoppingCartWidget.Builder(this, cartContainer).setCountView(cartLabel)
                .setOnCartClickListener(this::hideCheckoutOverlay)
                .setCheckoutCallback(new FutureCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleCheckout((String) o);
                    }

                    public void handleCheckout(String url) {
                        // Rebuilds the server-supplied URL through UrlBuilder before logging and
                        // opening it.
                        url = new UrlBuilder(url).build();
                        Log.d(TAG, "OnCheckoutCartCallback: " + url);

                        if (historyFragment != null) {
                            // Lets the fragment react to the cart tap before checkout opens.
                            historyFragment.onCartClick();
                        }
                        // Checkout passes the parsed id, or 0 when BAInfo could not be parsed.
                        long userId = CallingHistoryActivity.this.userId != -1 ? CallingHistoryActivity.this.userId : 0;
                        String source = AppContext.getContext().getString(R.string.source_category_one_on_one);
                        ShoppingCartWidget.openCheckout(CallingHistoryActivity.this, url, 1, userId, source);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG, "shoppingCartWidget checkout cart server response error.", t);
                    }
                }).setSourceType(ShoppingCartWidget.SourceType.UNDEFINE)
                .setAffiliateType(ShoppingCartWidget.AffiliateType.ONE_ON_ONE_RECENT_CALL)
                .build();
        // Receives the raw id, so -1 reaches the widget when BAInfo could not be parsed.
        cartWidget.setUserId(userId);
        checkoutOverlay = findViewById(R.id.checkoutOverlay);
        if (getIntent().getBooleanExtra("INTENT_KEY_CHECK_OUT_CART", false)) {
            // The flag is removed so the overlay slides in at most once for this intent.
            getIntent().removeExtra("INTENT_KEY_CHECK_OUT_CART");
            checkoutOverlay.setVisibility(View.VISIBLE);
            Animation showAnim = AnimationUtils.loadAnimation(Globals.getInstance(), R.anim.slide_in_up);
            checkoutOverlay.startAnimation(showAnim);
        }
    }

    /**
     * Cancels any running slide-in before hiding, so GONE takes effect at once.
     */
    private void hideCheckoutOverlay(View v) {
        checkoutOverlay.clearAnimation();
        checkoutOverlay.setVisibility(View.GONE);
    }

    /**
     * Null when the launching intent had no BAInfo.
     */
    public ShoppingCartWidget getCartWidget() {
        return cartWidget;
    }

    // Back to pervious page
    @Override
    public void handleBackPress() {
        // The fragment owns the exit path; the base handler runs only when no fragment was
        // created.
        if (historyFragment != null) {
            historyFragment.exitToPrevious();
        } else {
            super.handleBackPress();
        }
    }

    private void refreshHistory() {
        // Refreshes only a visible fragment, so a refresh requested while it is not shown does
        // nothing.
        if (historyFragment != null && historyFragment.isVisible()) {
            historyFragment.refresh(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result code is left to super and ignored here.
        if (requestCode != 48144) return;
        if (resultCode != 48256) return;

        verifyUserAndBind(data, this);
    }

    private void returnToLauncher() {
        Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
        // NEW_TASK with CLEAR_TASK discards the current task, leaving the launcher as the only
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_alpha_switch_faded_in, R.anim.anim_alpha_switcher_faded_out);
        finish();
    }

    /**
     * A result without isUser set true sends the user to the launcher; otherwise the network
     * config is loaded asynchronously before binding.
     */
    private void verifyUserAndBind(Intent data, Activity activity) {
        boolean isUser = data.getBooleanExtra("isUser", false);
        if (!isUser) {
            returnToLauncher();
            return;
        }

        DoNetworkManager.getInstanceAsync().done(new PromisedTask.PromisedCallback() {
            @Override
            protected void onDone(Object o) {
                checkManager((DoNetworkManager) o);
            }

            protected void checkManager(DoNetworkManager manager) {
                // Without the misc config, the age limit cannot be checked, so the flow stops at
                // the launcher.
                if (manager == null || manager.config == null || manager.config.misc == null) {
                    returnToLauncher();
                    return;
                }

                // Compares minAge with the account age on today's date; for example, minAge 18 and
                // age 16 shows the dialog with 18 filled in, and dismissing it returns to the
                // launcher.
                if (manager.config.misc.minAge > AccountManager.getUserAge(new Date())) {
                    VideoConsultationUtility.showMessageDialog(activity, String.format(CallingHistoryActivity.this.getString(R.string.youcam_age_limit_deny), manager.config.misc.minAge), this::onAgeLimitDismissed);
                } else {
                    // Binds on the io scheduler, binds saved looks, then switches to the main
                    // thread for UI work; an error goes to RxErrorHandler.DEFAULT, so the header
                    // stays and no refresh happens.
                    CallingHistoryActivity.this.addDisposable(DoNetworkCall
                            .bindGuestCall(AccountManager.getAccountToken(), guestAccessToken, guestCallId).toSingle()
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .flatMapCompletable(this::bindSavedLooks)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(this::onBindComplete, RxErrorHandler.DEFAULT));
                }
            }

            private void onAgeLimitDismissed(DialogInterface dialog, int which) {
                returnToLauncher();
            }

            // Ignores the bind result and binds each saved look id to the BAInfo user id on the io
            // thread, skipping all of them when userId is -1.
            private CompletableSource bindSavedLooks(Object o) throws Exception {
                if (userId != -1) {
                    for (String savedLookId : guestSavedLooks) {
                        PreferenceStore2.SavedLookBinder.bindSavedLook(userId, savedLookId);
                        Log.d(TAG, "bind savedLook: " + savedLookId);
                    }
                }
                return io.reactivex.Completable.complete();
            }

            // Runs on the main thread after a successful bind: hides the guest header and reloads
            // the list.
            private void onBindComplete() throws Exception {
                if (callingHeader != null) {
                    callingHeader.setVisible(false);
                }
                Log.d(TAG, "refreshCallingHistoryFragment");
                refreshHistory();
            }
        });
    }
}
