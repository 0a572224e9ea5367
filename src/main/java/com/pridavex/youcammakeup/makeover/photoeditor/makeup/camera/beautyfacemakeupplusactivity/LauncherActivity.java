/*
 * Runs the app's launcher screen, which comes in one of two forms. The tab form is a bottom bar
 * plus a MainViewFlipper that shows one tab fragment at a time, creating each fragment when it is
 * first shown. The kiosk form, used when quick launch is off, is a promo overlay where a brand ID
 * typed in by the user starts an Rx pipeline that verifies the brand, downloads its data and
 * restarts the launcher in consultation mode. The tabs list is shared by reference between the
 * activity and the flipper, and its list positions are the flipper's child indices. Setup must
 * therefore run bottom bar first, then the tab table, then the flipper. currentTabIndex,
 * previousTabIndex and activeFragment connect bottom-bar selection to the page-change listener,
 * which drives the tab analytics. Back presses may show a preloaded leave ad, and a BrandId extra
 * in the intent is turned into a consultation entry on each resume.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.JobIntentService;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.beautycircle.BaseArcMenuActivity;
import com.cyberlink.beautycircle.BcLib;
import com.cyberlink.beautycircle.controller.activity.MainActivity;
import com.cyberlink.beautycircle.controller.clflurry.BcLaunchSource;
import com.cyberlink.beautycircle.controller.clflurry.BcPageSource;
import com.cyberlink.beautycircle.controller.clflurry.BcPageStayEvent;
import com.cyberlink.beautycircle.controller.clflurry.BcTabClickEvent;
import com.cyberlink.beautycircle.controller.clflurry.BcTabViewEvent;
import com.cyberlink.beautycircle.controller.fragment.ArcMenuFragment;
import com.cyberlink.beautycircle.controller.fragment.BaseTabFragment;
import com.cyberlink.beautycircle.controller.fragment.BottomBarFragment;
import com.cyberlink.beautycircle.controller.fragment.DiscoverFragment;
import com.cyberlink.beautycircle.controller.fragment.LeaveAdAware;
import com.cyberlink.beautycircle.model.BCTileImage;
import com.cyberlink.beautycircle.model.MeTabItem;
import com.cyberlink.beautycircle.model.Post;
import com.cyberlink.beautycircle.service.notification.LocalNotificationServices;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.BcPopupHelper;
import com.cyberlink.beautycircle.utility.ShareUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.DisposableManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.BaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAdPopupEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLauncherEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTabLauncherEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.IdSystemDataHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKInitDomainHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandCheckResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.LanguageSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.OptionalViewReveal;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.UpgradeNoticeHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau.DauPromoteUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LowMemoryRestriction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VersionUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationErrorDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationShareImageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.HeadsetMonitor;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.about.ProductInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ProgressDialog2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.RateUsDialog;
import com.perfectcorp.billing.BillingManager;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.account.UserInfo;
import com.perfectcorp.rulenotification.RuleNotificationManager;
import com.perfectcorp.utility.FirebaseUtils;
import com.pf.common.AppContext;
import com.pf.common.android.DeviceState;
import com.pf.common.android.PackageUtils;
import com.pf.common.base.Preconditions2;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.restart.RestartService;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.StringUtils;
import com.pf.common.utility.UrlBuilder;

import io.reactivex.functions.Consumer;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ui.dialogs.AlertDialog;
import ui.dialogs.LeaveAdPresentDialog;

/**
 * Disposables, the activity stream and the click guard are forwarded to the support helper, so Rx
 * subscriptions added here follow that helper's lifecycle calls made in onCreate, onPause,
 * onResume and onDestroy. The account listener added in onCreate is removed again in onDestroy.
 */
public final class LauncherActivity extends BaseArcMenuActivity implements AccountManager.AccountInfoChangeListener, DisposableManager, ActivityProvider, ClickGuard.ClickGuardProvider {

    /**
     * Static, so it belongs to the process and not to one instance; its value survives the
     * finish-and-restart in onConsultationReady. It is passed negated to the logo download, and it
     * becomes true only after a consultation setup succeeds.
     */
    private static boolean splashShown = false;

    /**
     * Only sets initialKeyPending to true; no activity is started or changed here.
     */
    public static void skipSplashOnce() {
        initialKeyPending = true;
    }

    /**
     * Looked up from the layout in setupBottomBar and cleared in releaseBottomBar. It stays null
     * in kiosk promo mode, because setupTabsAndPager never runs there, and also when the layout
     * has no bottom bar, so every use checks for null.
     */
    private BottomBarFragment bottomBarFragment;

    /**
     * Assigned only in setupViewFlipper, which runs only on the tab path. It is null in promo
     * mode, which is why onNewIntent, onSaveInstanceState, onActivityResult and getCurrentFragment
     * check it before use.
     */
    private MainViewFlipper viewFlipper;

    /**
     * Read from the DISPLAY_RATE_US extra in onCreate and reset by onResume right before the
     * dialog is shown. The rate prompt therefore appears at most once per creation, even though
     * onResume runs many times.
     */
    private boolean displayRateUs;

    /**
     * Shared delegate that owns the Session, the Rx disposables, the activity Observable and the
     * click guard for this activity; most interface methods below just forward to it.
     */
    private final BaseFragmentActivity.Support support = new BaseFragmentActivity.Support(this);
    /**
     * Billing helper whose session methods are routed to support, so billing and the rest of the
     * activity use the same Session. onPause cancels its purchase lookup, and onResume
     * re-registers its result callback and after-subscribe action.
     */
    private final BaseFragmentActivity.BillingActivityHelper supportCallbacks = new BaseFragmentActivity.BillingActivityHelper(this) {
        @Override
        public Session getSession() {
            return support.getSession();
        }

        @Override
        public Session createSession(long timeout, int retry) {
            return support.createSession(timeout, retry);
        }
    };

    /**
     * Position of the Add tab in the full six-tab order; tabForIndex maps 3 to Add. It matches a
     * position in tabs only when all six tabs exist. In the low-memory table the Add tab sits at
     * position 0.
     */
    private static final int addTabIndex = MainActivity.TabPage.ADD.getIndex();

    /**
     * Static name of the tab last recorded by a leave event; the next click event reports it as
     * the origin. It starts as home and is set to ymk_launcher when the launcher tab is installed
     * while a bottom bar exists.
     */
    private static String currentTabName = "home";

    /**
     * Hook run by onPageSelected each time its tab becomes the selected page; every entry created
     * here passes the no-op emptyCallback.
     */
    private interface TabCallback {
        void onFinished();
    }

    /**
     * Ordered tab table shared with MainViewFlipper, whose setActivity stores this same list.
     * Entries must be added before setupViewFlipper runs, and their order must match the flipper's
     * child containers.
     */
    private final List<TabEntry> tabs = new ArrayList<>();

    /**
     * One tab: its bottom-bar identity, the fragment class to instantiate, its selection callback,
     * and the fragment once it has been restored or created.
     */
    private class TabEntry {
        final BottomBarFragment.Tab tab;
        final Class<?> fragmentClass;
        final TabCallback callback;
        BaseTabFragment fragment;

        /**
         * Throws RuntimeException when fragmentClass is not a BaseTabFragment subclass, so an
         * invalid table fails at setup time rather than at first display. With saved state, it
         * restores the fragment under the class-name key that onSaveInstanceState writes. If the
         * FragmentManager reports the saved fragment as gone with IllegalStateException, the entry
         * starts empty and the fragment is created lazily later.
         */
        TabEntry(BottomBarFragment.Tab tab,
                 Class<?> fragmentClass,
                 TabCallback callback,
                 Bundle savedState) {
            if (!BaseTabFragment.class.isAssignableFrom(fragmentClass)) {
                throw new RuntimeException();
            }
            this.tab = tab;
            this.fragmentClass = fragmentClass;
            this.callback = callback;
            if (savedState != null) {
                try {
                    fragment = (BaseTabFragment) getSupportFragmentManager().getFragment(savedState, fragmentClass.getName());
                } catch (IllegalStateException ex) {
                    fragment = null;
                }
            }
        }

        BaseTabFragment getFragment() {
            return fragment;
        }

        /**
         * Returns the existing fragment if there is one, so repeated calls never create a second
         * instance. Otherwise it instantiates the class by reflection, which needs a public
         * no-argument constructor; any failure is logged and null is returned. The instance is
         * only created here; MainViewFlipper.getPageFragment adds it to the FragmentManager.
         */
        BaseTabFragment createFragment() {
            if (fragment != null) {
                return fragment;
            }
            try {
                fragment = (BaseTabFragment) fragmentClass.newInstance();
                return fragment;
            } catch (Throwable ex) {
                Log.e("LauncherActivity", "createFragmentInstance", ex);
            }
            return null;
        }

        boolean hasFragment() {
            return (fragment != null);
        }
    }

    /**
     * Registers the Add tab backed by LauncherFragment. When a bottom bar exists, it wires the
     * bar's Add button to the camera and launcher runnables and marks ymk_launcher as the current
     * tab name. In quick-launch or low-memory mode it then hides the bar, so the launcher fills
     * the screen.
     */
    private void addLauncherTab(Bundle savedState) {
        tabs.add(new TabEntry(BottomBarFragment.Tab.Add, LauncherFragment.class, emptyCallback, savedState));
        if (bottomBarFragment != null) {
            bottomBarFragment.setupAddTab(true, new CameraTabRunnable(), new LauncherTabRunnable());
            currentTabName = "ymk_launcher";
            if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() || LowMemoryRestriction.isRestricted()) {
                hideBottomBar();
            }
        }
    }

    /**
     * Builds the tab table in the fixed order Home, Search, Shop, Add, Notifications, Me, which is
     * the same order tabForIndex and getPageFragment use for indices 0 to 5. Under low-memory
     * restriction the table holds only the Add tab.
     */
    private void initTabs(Bundle savedInstanceState) {
        if (!LowMemoryRestriction.isRestricted()) {
            tabs.add(new TabEntry(BottomBarFragment.Tab.Home,
                    BcLib.getHomeFragmentClass(),
                    emptyCallback, savedInstanceState));
            tabs.add(new TabEntry(BottomBarFragment.Tab.Search,
                    BcLib.getSearchFragmentClass(),
                    emptyCallback, savedInstanceState));
            tabs.add(new TabEntry(BottomBarFragment.Tab.Shop,
                    BcLib.getShopFragmentClass(),
                    emptyCallback, savedInstanceState));
            addLauncherTab(savedInstanceState);
            tabs.add(new TabEntry(BottomBarFragment.Tab.Notifications,
                    BcLib.getNotificationsFragmentClass(),
                    emptyCallback, savedInstanceState));
            tabs.add(new TabEntry(BottomBarFragment.Tab.Me,
                    BcLib.getMeFragmentClass(),
                    emptyCallback, savedInstanceState));
            // In the full table the starting tab is Add (position 3), replacing the field's
            // initial DISCOVERY value.
            defaultTabIndex = addTabIndex;
        } else {
            // Clearing first keeps the Add tab at position 0 even if the list already had entries.
            tabs.clear();
            addLauncherTab(savedInstanceState);
            // With a single entry, position 0 is the only valid child, so it becomes the default
            // that indexForTab falls back to for tabs that are not in the table.
            defaultTabIndex = 0;
        }
    }

    /**
     * Looks up the Add tab by its fixed full-table position. The result is null when the bound
     * check fails, and also when the entry exists but its fragment has not been created yet, which
     * is why callers test it with instanceof.
     */
    private BaseTabFragment getAddTabFragment() {
        BaseTabFragment addTabFragment;
        if (addTabIndex <= tabs.size()) {
            addTabFragment = tabs.get(addTabIndex).getFragment();
        } else {
            addTabFragment = null;
        }
        return addTabFragment;
    }

    @Override
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        support.addDisposable(disposable);
    }

    @Override
    public void removeDisposable(io.reactivex.disposables.Disposable disposable) {
        support.removeDisposable(disposable);
    }

    /**
     * Any login or profile change re-applies the stored country choice through
     * CountryPickerActivity, using the shared support helper.
     */
    @Override
    public void onAccountInfoChanged(UserInfo userInfo) {
        CountryPickerActivity.applyStoredCountry(this, support);
    }

    /**
     * Each step is wrapped in a DebugTrace section for timing. The order matters: other activities
     * are closed before super.onCreate, the theme is set before setContentView, and views are
     * looked up only after the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugTrace.TraceSection traceSection = DebugTrace.begin("LauncherActivity", "onCreate");

        // The fullscreen flag is added before any layout is set, so the first frame on kiosk
        // devices already has no status bar.
        if (PackageUtils.isKioskDevice()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Intent intent = getIntent();

        if (intent != null) {
            // The extra defaults to false when missing; without an intent the field simply keeps
            // its false default.
            displayRateUs = intent.getBooleanExtra("DISPLAY_RATE_US", false);
        }

        // -------------
        //  Basic setup
        // -------------

        DebugTrace.TraceSection globalsTrace = DebugTrace.begin("LauncherActivity", "Globals.finishAllActivity");
        // Closes the activities tracked by both the app's registry and the library's registry
        // before this launcher sets itself up, so it starts without those screens behind it.
        Globals.finishAllActivity();
        BaseActivity.finishAllActivities();
        globalsTrace.close();
        startupDone = false;
        // The start path (the splash's Let's Start) lands here: the app has started up.
        SplashActivity.setupActivity(this);

        DebugTrace.TraceSection superCreateTrace = DebugTrace.begin("LauncherActivity", "super.onCreate");
        // Base class creation runs after the other activities are closed and before support sees
        // the saved state.
        super.onCreate(savedInstanceState);
        superCreateTrace.close();

        DebugTrace.TraceSection supportCreateTrace = DebugTrace.begin("LauncherActivity", "mBaseSupport.onCreate");
        // The support helper gets the same saved bundle that super.onCreate restored from.
        support.handleCreate(savedInstanceState);
        supportCreateTrace.close();

        DebugTrace.TraceSection setThemeTrace = DebugTrace.begin("LauncherActivity", "setTheme");
        // setTheme has to come before setContentView; views inflated earlier would not pick up the
        // quick-launch theme.
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            setTheme(R.style.Theme_YouCam_Launcher_QuickLaunch);
        }
        setThemeTrace.close();

        DebugTrace.TraceSection setContentViewTrace = DebugTrace.begin("LauncherActivity", "setContentView");
        setContentView(R.layout.activity_launcher);
        setContentViewTrace.close();

        // Must follow setContentView, because initViews and the setup methods it calls look up
        // views by ID and would get null before inflation.
        initViews(savedInstanceState);

        new OptionalViewReveal(this);

        // -----------------------
        //  Startup specific setup
        // -----------------------

        DebugTrace.TraceSection checkOopsTrace = DebugTrace.begin("LauncherActivity", "checkOops");
        // Shows a dialog only when RestartService put a restart message into the launching intent.
        showRestartMessage();
        checkOopsTrace.close();

        DebugTrace.TraceSection globalsSetLauncherActivityTrace = DebugTrace.begin("LauncherActivity", "Globals.getInstance().setLauncherActivity");
        // Publishes this instance through Globals for other components; onDestroy clears the
        // reference again.
        Globals.getInstance().setLauncherActivity(this);
        globalsSetLauncherActivityTrace.close();

        DebugTrace.TraceSection promptIfNeededTrace = DebugTrace.begin("LauncherActivity", "UpgradePromotion.promptIfNeeded");
        UpgradeNoticeHelper.promptIfNeeded(this);
        promptIfNeededTrace.close();

        // Listen to account manager for login state change
        DebugTrace.TraceSection addAccountInfoChangedListenerTrace = DebugTrace.begin("LauncherActivity", "AccountManager.addAccountInfoChangeListener");
        // Paired with removeAccountInfoChangeListener in onDestroy, so the static listener list
        // does not keep a destroyed launcher.
        AccountManager.addAccountInfoChangeListener(this);
        addAccountInfoChangedListenerTrace.close();

        DebugTrace.TraceSection setupEventSessionIdTrace = DebugTrace.begin("LauncherActivity", "BaseEvent.setupEventSessionId");
        // Hands the launching intent to BaseEvent. onNewIntent does the same for intents that
        // arrive later.
        BaseEvent.handleCrossIntent(getIntent());
        setupEventSessionIdTrace.close();

        DebugTrace.TraceSection skinCareAddAccountInfoTrace = DebugTrace.begin("LauncherActivity", "SkinCareDaily.addAccountInfoChangeListener");
        SkinCareDaily.addAccountInfoChangeListener();
        skinCareAddAccountInfoTrace.close();

        DebugTrace.TraceSection enterConsultationTrace = DebugTrace.begin("LauncherActivity", "stopBrandModeSession");
        // In quick-launch mode, any running brand-mode session is stopped each time the launcher
        // is created or receives a new intent.
        ensureConsultationMode();
        enterConsultationTrace.close();

        // On the first start the opening tutorial shows over the launcher; it ends back here.
        if (!QuickLaunchPreferenceHelper.isTutorialDone()) {
            // Started on top of the launcher, so the launcher is already created underneath when
            // the tutorial finishes.
            startActivity(new Intent(this, OpeningTutorialActivity.class));
        }

        traceSection.close();
    }

    // -------------
    //  UI specific
    // -------------

    private int currentTabIndex;
    /**
     * Fallback child index used when no saved state, share intent or TabPage extra chooses a tab.
     * initTabs overwrites it before the flipper copies it.
     */
    private int defaultTabIndex = MainActivity.TabPage.DISCOVERY.getIndex();
    /**
     * Field initializers run in order, so this takes the DISCOVERY index from the line above, not
     * the value initTabs assigns later. It stays out of sync with currentTabIndex until the first
     * real tab change.
     */
    private int previousTabIndex = defaultTabIndex;

    /**
     * Set in setupContent when the launching intent is a share. setupTabsAndPager uses it to open
     * the DISCOVERY tab and then clears it.
     */
    private boolean shareIntent;

    /**
     * Stub for the brand title banner. onPageSelected inflates it at most once, the first time the
     * banner has to show.
     */
    private ViewStub brandStub;

    /**
     * Content setup runs before the title view is looked up. On obsolete app versions the previous
     * tab is marked INVALID and the title is hidden.
     */
    private void initViews(Bundle savedInstanceState) {
        setTopBarEnabled(true);
        if (PackageUtils.isObsoleteVersion()) {
            previousTabIndex = MainActivity.TabPage.INVALID.getIndex();
        }

        setupContent(savedInstanceState);
        // Starts the first page-stay interval; recordTabLeave measures from here and resets it
        // after each leave.
        pageStartTime = System.currentTimeMillis();
        titleView = (TextView) findViewById(R.id.title);
        headerView = titleView;
        brandStub = (ViewStub) findViewById(R.id.consultation_title_stub);
        if (PackageUtils.isObsoleteVersion()) {
            titleVisible = false;
        }
    }

    /**
     * Layout params the base class uses for views it adds are ConstraintLayout params, because the
     * launcher layout's root is a ConstraintLayout.
     */
    @Override
    protected ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new ConstraintLayout.LayoutParams(width, height);
    }

    // UI state-related variables
    private long pageStartTime;
    /**
     * Set while waiting for the 48144 request. onActivityResult clears it only when that request
     * returns result code 48256.
     */
    private boolean awaitingResult;

    /**
     * Start of the interval reported by the next leave event. setupDeferredPopups sets it after
     * each resume, and every leave event resets it.
     */
    private long tabEnterTime;
    /**
     * Fragment of the tab the user last moved to. Leave events are reported for it, and
     * onPageSelected replaces it only on user-driven tab changes.
     */
    private BaseTabFragment activeFragment;

    /**
     * Chooses between the two screen forms. Kiosk devices without quick launch get the brand-entry
     * promo overlay; all others get the tab pager. The share flag is read first because
     * setupTabsAndPager uses it.
     */
    private void setupContent(Bundle savedInstanceState) {
        shareIntent = ShareUtils.isShareIntent(getIntent());
        if (PackageUtils.isKioskDevice() && !QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            setupPromoOverlay();
        } else {
            setupTabsAndPager(savedInstanceState);
        }
        updateTitleBar();
    }

    /**
     * Wires the promo overlay: a hidden multi-tap area that opens settings, a brand-ID field, a
     * help link, a store download link and a make-over link. Each view is optional, and a missing
     * one is skipped.
     */
    private void setupPromoOverlay() {
        ViewGroup promo = (ViewGroup) findViewById(R.id.promo_wrapper);
        if (promo == null) {
            return;
        }
        promo.setVisibility(View.VISIBLE);
        View secretView = promo.findViewById(R.id.secret_touch_view);
        if (secretView != null) {
            // Tap counter for the hidden settings entry. The count and the reset flag live in the
            // listener, so they persist between touches.
            secretView.setOnTouchListener(new View.OnTouchListener() {
                private boolean resetScheduled;
                private int tapCount;
                private final int tapsRequired = AppContext.isDebug() ? 1 : 5;

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    // Only ACTION_DOWN events count as taps. The first tap of a burst schedules a
                    // reset 600 ms later, and further taps in that window only add to the count.
                    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        if (!resetScheduled) {
                            resetScheduled = true;
                            tapCount = 0;
                            // Example: a tap at 0 ms schedules the reset for 600 ms. Five taps
                            // before then reach a count of 5; if only four arrive, the count
                            // returns to 0 and a new burst must start.
                            v.postDelayed(this::resetTaps, 600L);
                        }
                        ++tapCount;
                    }
                    // Checked on every event, so the tap that reaches the required count (5, or 1
                    // in debug builds) opens SettingActivity and finishes the launcher
                    // immediately.
                    if (tapCount >= tapsRequired) {
                        Intent intent = new Intent(LauncherActivity.this.getApplicationContext(), SettingActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // Every touch is consumed, so nothing beneath the secret area receives it.
                    return true;
                }

                private void resetTaps() {
                    resetScheduled = false;
                    tapCount = 0;
                }
            });
        }

        EditText searchText = (EditText) promo.findViewById(R.id.edtBrandId);
        if (searchText != null) {
            // The Done key on the brand-ID field starts consultation setup through onEditorSearch.
            searchText.setOnEditorActionListener(this::onEditorSearch);
        }

        TextView helpText = (TextView) promo.findViewById(R.id.txtPromotionHelp);
        if (helpText != null) {
            // The prompt string is formatted with an empty argument and parsed as HTML, so its
            // markup becomes spans.
            Spanned spanned = Html.fromHtml(AppContext.getContext().getString(R.string.promotion_prompt, ""));

            // replace the link span with a clickable span
            SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
            // Only the first link is replaced. The prompt must contain at least one link, or
            // spans[0] throws.
            URLSpan[] spans = builder.getSpans(0, spanned.length(), URLSpan.class);
            int start = builder.getSpanStart(spans[0]);
            int end = builder.getSpanEnd(spans[0]);
            int flags = builder.getSpanFlags(spans[0]);
            // Instead of opening the HTML link, a click fetches the init-domain data and opens the
            // consultation help URL from it.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The init-domain task runs on the IO scheduler and is hung up with the
                    // activity lifecycle, so a result that arrives after the screen is gone is not
                    // delivered. The result is handled on the main thread, and the subscription is
                    // tracked through addDisposable.
                    addDisposable(io.reactivex.Single.fromFuture(YMKNetworkAPI.initDomainTask())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .compose(RxHangUpSingle.hangUp(ActivityUtils.lifecycle(LauncherActivity.this)))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((String urlSrc) -> {
                                // The help URL is read from the cached domain response rather than
                                // from the emitted string.
                                InitDomainResponse result = YMKInitDomainHandler.getInitDomainResponse();
                                // A missing response, a missing consultation section or an empty
                                // help URL all produce the same network-error dialog as a failed
                                // request.
                                if (result == null
                                        ||
                                        result.getConsultation() == null
                                        ||
                                        TextUtils.isEmpty(result.getConsultation().helpUrl)) {
                                    // if url is null or empty alert dialog need to show error message
                                    // use error message from ConsultationModeUnit
                                    new AlertDialog.Builder(LauncherActivity.this)
                                            .setDefaultStyle()
                                            .setMessage(ConsultationModeUnit.getNetworkErrorMessage())
                                            .setPositiveButton(R.string.dialog_OK, this::onNetworkErrorOk)
                                            .show();
                                } else {
                                    // The true flag is passed through to RedirectHelper.openUrl
                                    // along with the help URL.
                                    RedirectHelper.openUrl(LauncherActivity.this,
                                            result.getConsultation().helpUrl, true);
                                }
                            }, (Throwable error) -> {
                                // if error alert dialog need to show error message
                                // use error message from ConsultationModeUnit
                                new AlertDialog.Builder(LauncherActivity.this)
                                        .setDefaultStyle()
                                        .setMessage(ConsultationModeUnit.getNetworkErrorMessage())
                                        .setPositiveButton(R.string.dialog_OK, this::onNetworkErrorOk)
                                        .show();
                            }));
                }

                // No work on OK; the dialog closes through its default button behaviour.
                private void onNetworkErrorOk(DialogInterface dialog, int which) {
                }
            };
            // The clickable and black-colour spans reuse the link's exact range and flags.
            // Removing the URLSpan leaves the new span as the only click target, so the HTML link
            // no longer opens on its own.
            builder.setSpan(clickSpan, start, end, flags);
            builder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, flags);
            builder.removeSpan(spans[0]);

            helpText.setText(builder);
            // LinkMovementMethod is what routes taps to ClickableSpans; without it the span would
            // never receive clicks.
            helpText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView download = (TextView) promo.findViewById(R.id.txtDownload);
        if (download != null) {
            // Builds the store link from AnalyticsLogger.STORE_URL with the package name as the id
            // query parameter, and inserts it into the HTML of the download text.
            UrlBuilder url = new UrlBuilder(AnalyticsLogger.STORE_URL);
            url.appendQuery("id", "com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus");
            download.setText(Html.fromHtml(AppContext.getContext().getString(R.string.consultation_download_app, Uri.parse(url.build()))));
            download.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView makeOverLink = (TextView) findViewById(R.id.make_over_link);
        if (makeOverLink != null) {
            // The make-over button stays hidden until the URL resolves. An empty URL or an error
            // both set it to GONE.
            addDisposable(ConsultationModeUnit.getMakeOverUrl()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((String url) -> bindConsultationButton(makeOverLink, url),
                            (Throwable error) -> hideButtonOnError(makeOverLink, error)));
        }
    }

    /**
     * Reacts only to IME_ACTION_DONE. All whitespace is stripped from the typed ID, and an empty
     * result starts nothing. Done is consumed either way, so the keyboard does not apply its own
     * Done behaviour.
     */
    private boolean onEditorSearch(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Example: " ab 12\n" becomes "ab12" before it is passed to startConsultation.
            String brandId = v.getText().toString().replaceAll("\\s+", "");
            if (!TextUtils.isEmpty(brandId)) {
                startConsultation(brandId);
            }
            return true;
        }
        return false;
    }

    /**
     * A non-empty URL shows the button and makes it open that URL; an empty one hides it.
     */
    private void bindConsultationButton(TextView makeOverLink, String url) {
        if (!StringUtils.isEmpty(url)) {
            makeOverLink.setVisibility(View.VISIBLE);
            makeOverLink.setText("S");
            makeOverLink.setOnClickListener((View view) -> openShare(url, view));
        } else {
            makeOverLink.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the URL in the app's web view. The clicked view and the empty title and text arguments
     * do not change what is shown.
     */
    private void openShare(String url, View view) {
        RedirectHelper.openWebView(LauncherActivity.this, url,
                "", "", false, "",
                null, true, 0L);
    }

    /**
     * Any error from the URL lookup hides the button; the error itself is not shown to the user.
     */
    private static void hideButtonOnError(TextView makeOverLink, Throwable error) throws Exception {
        makeOverLink.setVisibility(View.GONE);
    }

    /**
     * Builds the data-loading steps that run after the brand is verified. They only run when quick
     * launch is on and consultation has not been entered yet; otherwise the Completable completes
     * at once. Each step starts only after the previous one completes, and the first error ends
     * the chain.
     */
    private io.reactivex.Completable createInitConsultationFlow(ProgressDialog2 progressDialog) {
        ConsultationModeUnit.logInfo("Test_Log", "initConsultation begin create consultation completable");
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()
                && !ConsultationModeUnit.isConsultationEntered()) {
            try {
                // Applying the consultation locale is the first step, so everything downloaded
                // afterwards follows the consultation's language.
                io.reactivex.Completable setLocaleCompletable = io.reactivex.Completable.fromRunnable((Runnable) this::setConsultationLocale);

                // These sources are built now but subscribed only when the chain reaches them. An
                // exception thrown while building any of them is caught below and turned into an
                // error Completable.
                CompletableSource downloadSkuInfoCompletable = SkuSetUnit.downloadSkuInfo();
                // The SKU ID list comes from the consultation settings, and only completion
                // matters here; the returned data is discarded with ignoreElement.
                CompletableSource initSkuDataCompletable = IdSystemDataHelper.requestIdSystemData(ConsultationModeUnit.getConsultationSettings()
                        .getSkuIdList(), NetworkTaskManager.TaskPriority.NORMAL).ignoreElement();
                CompletableSource consultationDownloadCompletable = buildConsultationSource(progressDialog);
                CompletableSource initInputStyle = ConsultationModeUnit.initInputStyle();
                CompletableSource initDataCenterCompletable = ConsultationModeUnit.initDataCenterData();

                // Order: locale, SKU info, ID-system data, consultation assets, input style,
                // data-center data.
                return setLocaleCompletable.andThen(downloadSkuInfoCompletable).andThen(initSkuDataCompletable)
                        .andThen(consultationDownloadCompletable)
                        .andThen(initInputStyle)
                        .andThen(initDataCenterCompletable);
            } catch (Throwable ex) {
                ConsultationModeUnit.logWithThrowable("Test_Log", "create init consultation completable failed", ex);
                // Returning an error Completable instead of throwing sends a failure at build time
                // to the subscriber's error path, which is onConsultationError in
                // startConsultation.
                return io.reactivex.Completable.error(ex);
            }
        } else {
            ConsultationModeUnit.logInfo("Test_Log", "consultation not enable, just complete init consultation flow");
            return io.reactivex.Completable.complete();
        }
    }

    /**
     * Applies the consultation locale to this activity. The false flag is passed through to
     * LocaleUtils2.applyLocale.
     */
    private void setConsultationLocale() {
        ConsultationModeUnit.logInfo("Test_Log", "finish enter consultation mode, set locale before download");
        LocaleUtils2.applyLocale(this, ConsultationModeUnit.getLocale(), false);
        ConsultationModeUnit.logInfo("Test_Log", "finish enter consultation mode, finish set locale before download");
    }

    /**
     * When extra data is needed, the logo download and the extra-data download are merged and run
     * together, and the step completes when both have finished. Otherwise only the logo download
     * runs. In both cases the logo download receives !splashShown.
     */
    private CompletableSource buildConsultationSource(ProgressDialog2 progressDialog) {
        return ConsultationModeUnit.needsExtraDownload() ?
                io.reactivex.Completable.merge(ImmutableList.of(
                        ConsultationModeUnit.downloadSkuAndCustomerLogos(LauncherActivity.this, progressDialog, !splashShown),
                        ConsultationModeUnit.downloadExtraData()))
                :
                ConsultationModeUnit.downloadSkuAndCustomerLogos(LauncherActivity.this, progressDialog, !splashShown);
    }

    /**
     * Entry point for brand activation from the typed ID, the help-link retry paths and
     * brand-mismatch dialogs. It shows a progress dialog and runs verify, then prepare, then init,
     * then the data flow. On success the launcher restarts; on error a retry or exit dialog
     * appears.
     */
    private void startConsultation(String brandId) {
        ConsultationModeUnit.logInfo("Test_Log", "startInitConsultation");
        DebugTrace.TraceSection downloadSkuAndCustomerLogosTrace = DebugTrace.begin("LauncherActivity", "ConsultationModeUnit.downloadSkuAndCustomerLogos");

        Log.d("Test_Log", "before show progress");
        ProgressDialog2 progressDialog = new ProgressDialog2(LauncherActivity.this,
                true, R.layout.consultation_progress_dialog);
        // Quick-launch configuration can switch the dialog's download label to the processing
        // text.
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.showProcessingText()) {
            progressDialog.setDownloadText(R.string.processing);
        }

        // Without granted permissions the dialog is built but not shown; dismissProgress still
        // calls dismiss on it later.
        if (PermissionChecker.of(this).pass()) {
            progressDialog.show();
        }

        Log.d("Test_Log", "before call initConsultation");

        // The language and region codes are read before any work starts and written back after
        // brand verification, so the SKU preparation runs with the codes that were set when the
        // user started.
        final String langCode = QuickLaunchPreferenceHelper.getLanguageCode();
        final String regionCode = QuickLaunchPreferenceHelper.getRegionCode();

        // Brand verification runs on the IO scheduler. Each later step is wrapped in defer, so it
        // is built only after the previous step completes and sees the state that step left
        // behind. The subscription is tracked with addDisposable.
        addDisposable(
            ConsultationModeUnit.verifyBrand(this, brandId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .andThen(io.reactivex.Completable.defer((Callable<CompletableSource>) () -> prepareConsultationData(langCode, regionCode)))
                .andThen(io.reactivex.Completable.defer((Callable<CompletableSource>) LauncherActivity::getConsultationCompletable))
                .andThen(io.reactivex.Completable.defer((Callable<CompletableSource>) () -> initConsultationStep(progressDialog)))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnTerminate(() -> dismissProgress(progressDialog))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onConsultationReady, (Throwable error) -> onConsultationError(progressDialog, error))
        );
        Log.d("Test_Log", "after call initConsultation");
        // Network monitoring starts as soon as the chain is subscribed, without waiting for it to
        // finish or checking whether it succeeds.
        ConsultationShareImageUnit.startMonitorNetworkCondition();
        Log.d("Test_Log", "after call startMonitorNetworkCondition");
        downloadSkuAndCustomerLogosTrace.close();
    }

    /**
     * Restores the captured codes, points the SKU manager at the consultation's SKU language, and
     * returns the SKU preparation step.
     */
    private CompletableSource prepareConsultationData(String langCode, String regionCode) throws Exception {
        QuickLaunchPreferenceHelper.setLanguageCode(langCode);
        QuickLaunchPreferenceHelper.setRegionCode(regionCode);
        SkuManager3.getInstance().setLanguageSetting(new LanguageSetting(ConsultationModeUnit.getSkuLanguage()));
        return ConsultationModeUnit.prepareSku(LauncherActivity.this);
    }

    /**
     * Deferred wrapper around initConsultationData, so the step is created only after SKU
     * preparation completes.
     */
    private static CompletableSource getConsultationCompletable() throws Exception {
        return ConsultationModeUnit.initConsultationData();
    }

    /**
     * Deferred wrapper, so the quick-launch and consultation-entered checks in
     * createInitConsultationFlow run after the earlier steps.
     */
    private CompletableSource initConsultationStep(ProgressDialog2 progressDialog) throws Exception {
        return createInitConsultationFlow(progressDialog);
    }

    /**
     * Runs on both success and failure. The empty trace section only records a timing marker.
     */
    private static void dismissProgress(ProgressDialog2 progressDialog) throws Exception {
        progressDialog.dismiss();
        // The section is opened and closed at once and marks only a point in time.
        DebugTrace.begin("LauncherActivity", "setupInputSkuIdAfterDbInitialized").close();
    }

    /**
     * In accessibility mode it registers the headset monitor; a registration failure is logged and
     * does not stop the restart. It then marks the splash as shown and relaunches the launcher.
     */
    private void onConsultationReady() throws Exception {
        if (ConsultationModeUnit.isAccessibilityMode()) {
            try {
                HeadsetMonitor.INSTANCE.register(AppContext.getContext());
            } catch (Throwable ex) {
                Log.e("Test_Log", "register head set monitor for accessibility failed", ex);
            }
        }

        ConsultationModeUnit.logInfo("Test_Log", "enter consultation and download finished, start set splash flag");
        // Set before the relaunch, so the new launcher instance in the same process reads it as
        // true.
        splashShown = true;
        ConsultationModeUnit.logInfo("Test_Log", "enter consultation and download finished, complete set splash flag");

        // restart the launcher activity in a new task
        Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so the
        // restarted launcher becomes the task's only activity. finish() then ends this instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The failure is logged twice. If a subscription prompt is already on screen, no error dialog
     * is stacked over it.
     */
    private void onConsultationError(ProgressDialog2 progressDialog, Throwable error) throws Exception {
        ConsultationModeUnit.logWithThrowable("Test_Log", "enter consultation and download failed", error);
        Log.e("LauncherActivity", "ConsultationModeUnit.downloadSkuAndCustomerLogos", error);
        if (BaseFragmentActivity.Support.isSubscriptionPromptShown()) {
            return;
        }

        // The error dialog offers Exit, which ends the process, or Retry, which only closes the
        // progress dialog; a new attempt starts from user input.
        new ConsultationErrorDialog(LauncherActivity.this,
                ConsultationModeUnit.getActivationErrorMessage(error))
                .setExitListener(this::onExitConfirmed)
                .setRetryListener((DialogInterface dialog, int which) -> onRetryDismiss(progressDialog, dialog, which))
                .showDialog();
    }

    /**
     * Closes tracked activities, finishes this one, then kills the process, so nothing from the
     * failed activation stays in memory.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        Globals.finishAllActivity();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Closes the progress dialog; no new activation is started here.
     */
    private static void onRetryDismiss(ProgressDialog2 progressDialog, DialogInterface dialog, int which) {
        progressDialog.dismiss();
    }

    /**
     * Tab-mode setup: bottom bar, tab table, flipper, starting tab, then a deferred feature
     * screen.
     */
    private void setupTabsAndPager(Bundle savedState) {
        // Must run before initTabs, because addLauncherTab reads bottomBarFragment to wire the Add
        // button and to hide the bar.
        setupBottomBar();

        tabs.clear();
        initTabs(savedState);

        // Must run after initTabs, because setActivity copies the tab list reference and
        // defaultTabIndex at that moment.
        setupViewFlipper();

        // A share intent forces the DISCOVERY tab and takes priority over the saved index. The
        // flag is cleared so it applies only once.
        if (shareIntent) {
            currentTabIndex = MainActivity.TabPage.DISCOVERY.getIndex();
            shareIntent = false;
        } else {
            currentTabIndex = (savedState != null) ?
                    savedState.getInt("CurTabIdx", MainActivity.TabPage.INVALID.getIndex()) :
                    MainActivity.TabPage.INVALID.getIndex();
        }

        // Without a saved index, the intent's TabPage extra is used; without that,
        // defaultTabIndex. Example, full table with no extras: INVALID becomes defaultTabIndex,
        // which is the Add position 3.
        if (currentTabIndex == MainActivity.TabPage.INVALID.getIndex()) {
            MainActivity.TabPage page = (MainActivity.TabPage) getIntent().getSerializableExtra("TabPage");
            if (page != null) {
                currentTabIndex = page.getIndex();
            } else {
                currentTabIndex = defaultTabIndex;
            }
        }
        // The arc menu reference is set here because the initial onPageSelected below may run
        // before the flipper notifies anything.
        if (currentTabIndex == MainActivity.TabPage.DISCOVERY.getIndex()) {
            BaseTabFragment fragment = tabs.get(currentTabIndex).getFragment();
            if (fragment instanceof ArcMenuFragment) {
                arcMenuFragment = (ArcMenuFragment) fragment;
            }
        }

        // The first setDisplayedChild call on the flipper never notifies its listener, so
        // onPageSelected is called directly to apply the initial selection, bottom-bar highlight
        // and show logging.
        viewFlipper.setDisplayedChild(currentTabIndex);
        pageChangeListener.onPageSelected(currentTabIndex);

        loadUserNameAsync();

        // Waits for the first activity emission from support, then inflates the feature screen
        // stub and sets it up on the main thread. Errors are ignored with an empty consumer.
        addDisposable(getActivity()
                .take(1L)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Activity>() {
                    @Override
                    public void accept(Activity activity) throws Exception {
                        onReady(activity);
                    }

                    public void onReady(Activity activity) throws Exception {
                        ((ViewStub) findViewById(R.id.feature_screen_stub)).inflate();
                        setupFeatureScreen((Bundle) null);
                    }
                }, io.reactivex.internal.functions.Functions.emptyConsumer())
        );
    }

    /**
     * Shared no-op callback for every tab in the table.
     */
    private final TabCallback emptyCallback = new TabCallback() {
        @Override
        public void onFinished() {
        }
    };

    /**
     * Closes the page-stay interval of the previous tab. Only the home fragment at the DISCOVERY
     * position produces a BcPageStayEvent; for any valid previous tab, the bottom bar's
     * tabSwitched flag is consumed and the timer restarts.
     */
    private void recordTabLeave() {
        // An out-of-range previous index, such as INVALID on obsolete versions or a table that is
        // too short, skips logging without restarting the timer.
        if (previousTabIndex < 0 || previousTabIndex >= tabs.size()) {
            return;
        }

        // Example: a page started at 10,000 ms and left at 25,000 ms gives a stayTime of 15,000
        // ms.
        long stayTime = System.currentTimeMillis() - pageStartTime;
        String lastPage = null;
        long lastPhotoViewTime = 0;
        long lastGestureViewTime = 0;
        long lastGestureViewPopupTimes = 0;
        long lastBrowseCount = 0;
        boolean tabShown = false;
        BaseTabFragment fragment = tabs.get(previousTabIndex).getFragment();
        if (previousTabIndex == MainActivity.TabPage.DISCOVERY.getIndex() && BcLib.getHomeFragmentClass().isInstance(fragment)) {
            DiscoverFragment discoveryFragment = (DiscoverFragment) fragment;
            lastPage = "DiscoverPage";
            lastPhotoViewTime = discoveryFragment.getPhotoViewTime();
            lastGestureViewTime = discoveryFragment.gestureViewTime;
            lastGestureViewPopupTimes = discoveryFragment.gestureViewPopupTimes;
            lastBrowseCount = discoveryFragment.getBrowseCount();
            // The gesture counters are reset after being read, so the next stay event counts only
            // new gestures.
            discoveryFragment.gestureViewTime = 0;
            discoveryFragment.gestureViewPopupTimes = 0;
        }
        BottomBarFragment barFragment = getBottomBarFragment();
        if (barFragment != null) {
            // The flag is read and reset, so the tab-switch mark is reported once per leave.
            tabShown = barFragment.tabSwitched;
            barFragment.tabSwitched = false;
        }

        if (lastPage != null) {
            new BcPageStayEvent(
                    lastPage,
                    stayTime,
                    lastPhotoViewTime,
                    lastGestureViewTime,
                    lastGestureViewPopupTimes,
                    tabShown,
                    lastBrowseCount
            );
        }
        // The next interval starts now, even when no event was sent.
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * Sets the analytics page source to bc_discover only while the DISCOVERY tab is current; other
     * tabs leave it unchanged.
     */
    private void setDiscoverTabName() {
        if (currentTabIndex == MainActivity.TabPage.DISCOVERY.getIndex()) {
            BcPageSource.page = "bc_discover";
        }
    }

    /**
     * Sends tab analytics. show reports the given fragment. leave reports the active fragment's
     * enter and leave times and records its name as currentTabName. click reports the given
     * fragment with currentTabName as the origin. The tab name is chosen by matching the
     * fragment's class, and anything unmatched is reported as ymk_launcher.
     */
    private void logTabEvent(BaseTabFragment fragment, String type) {
        if ("show".equals(type)) {
            if (fragment == null) {
                return;
            }
            if (BcLib.getHomeFragmentClass().isInstance(fragment)) {
                new BcTabViewEvent("home");
            } else if (BcLib.getSearchFragmentClass().isInstance(fragment)) {
                new BcTabViewEvent("search");
            } else if (BcLib.getShopFragmentClass().isInstance(fragment)) {
                new BcTabViewEvent("shop");
            } else if (BcLib.getNotificationsFragmentClass().isInstance(fragment)) {
                new BcTabViewEvent("notifications");
            } else if (BcLib.getMeFragmentClass().isInstance(fragment)) {
                new BcTabViewEvent("me");
            } else {
                new BcTabViewEvent("ymk_launcher");
            }
        } else if ("leave".equals(type)) {
            // A null active fragment, such as before any user tab change, sends no leave event and
            // leaves tabEnterTime unchanged.
            if (activeFragment == null) {
                return;
            }

            // The interval runs from tabEnterTime, set on resume or at the last leave, to now.
            Long timeLeave = System.currentTimeMillis();
            if (BcLib.getHomeFragmentClass().isInstance(activeFragment)) {
                new BcTabViewEvent("home", tabEnterTime, timeLeave);
                currentTabName = "home";
            } else if (BcLib.getSearchFragmentClass().isInstance(activeFragment)) {
                new BcTabViewEvent("search", tabEnterTime, timeLeave);
                currentTabName = "search";
            } else if (BcLib.getShopFragmentClass().isInstance(activeFragment)) {
                new BcTabViewEvent("shop", tabEnterTime, timeLeave);
                currentTabName = "shop";
            } else if (BcLib.getNotificationsFragmentClass().isInstance(activeFragment)) {
                new BcTabViewEvent("notifications", tabEnterTime, timeLeave);
                currentTabName = "notifications";
            } else if (BcLib.getMeFragmentClass().isInstance(activeFragment)) {
                new BcTabViewEvent("me", tabEnterTime, timeLeave);
                currentTabName = "me";
            } else {
                new BcTabViewEvent("ymk_launcher", tabEnterTime, timeLeave);
                currentTabName = "ymk_launcher";
            }
            // Restarts the interval, so the next leave covers only the time since this one.
            tabEnterTime = System.currentTimeMillis();
        } else if ("click".equals(type)) {
            // The click is only sent once an active fragment exists; the name comes from the
            // fragment passed in.
            if (activeFragment == null) {
                return;
            }

            if (BcLib.getHomeFragmentClass().isInstance(fragment)) {
                new BcTabClickEvent("home", currentTabName);
                // Only home and search clicks set the launch source to in_app.
                BcLaunchSource.source = "in_app";
            } else if (BcLib.getSearchFragmentClass().isInstance(fragment)) {
                new BcTabClickEvent("search", currentTabName);
                BcLaunchSource.source = "in_app";
            } else if (BcLib.getNotificationsFragmentClass().isInstance(fragment)) {
                new BcTabClickEvent("notifications", currentTabName);
            } else if (BcLib.getMeFragmentClass().isInstance(fragment)) {
                new BcTabClickEvent("me", currentTabName);
            } else {
                new BcTabClickEvent("ymk_launcher", currentTabName);
            }
        }
    }

    /**
     * Reacts to a tab becoming visible. It shows the brand banner on DISCOVERY, closes the
     * previous tab's interval when the tab index changed, toggles the title bar, highlights the
     * bottom bar, and notifies the shown and hidden fragments.
     */
    private final MainViewFlipper.PageChangeListener pageChangeListener = new MainViewFlipper.PageChangeListener() {
        private View promoView;

        // Close button on the brand banner: it turns the brand title off through BcLib, shows the
        // pressed state, and hides the banner 800 ms later so the press is visible first.
        private final View.OnClickListener dismissClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BcLib.setBrandTitleEnabled(false);
                promoView.setSelected(true);
                promoView.setPressed(true);
                mainHandler.postDelayed(hideRunnable, 800L);
            }
        };

        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                promoView.setVisibility(View.GONE);
            }
        };

        @Override
        public void onPageSelected(int position) {
            // The banner appears only on the DISCOVERY tab while BcLib still has the brand title
            // enabled.
            boolean showBrandPromo = BcLib.isBrandTitleEnabled()
                    && position == MainActivity.TabPage.DISCOVERY.getIndex();
            if (showBrandPromo && brandStub != null) {
                if (promoView == null) {
                    // Inflated on first need and reused after that; a ViewStub can only be
                    // inflated once.
                    promoView = brandStub.inflate();
                }
                promoView.setVisibility(View.VISIBLE);
                // The click listener is set again each time the banner is shown; it stays the same
                // dismissClick instance.
                promoView.findViewById(R.id.consultation_title_close).setOnClickListener(dismissClick);
            }

            // The check compares previousTabIndex with currentTabIndex rather than position, so
            // callers must update currentTabIndex before the page changes, as tabSelectListener
            // and onNewIntent do.
            boolean tabByUser = (previousTabIndex != currentTabIndex);
            if (tabByUser) {
                // Leaving the DISCOVERY tab notifies its home fragment before the stay interval is
                // recorded.
                if (previousTabIndex == MainActivity.TabPage.DISCOVERY.getIndex()) {
                    BaseTabFragment frag = tabs.get(previousTabIndex).getFragment();
                    if (BcLib.getHomeFragmentClass().isInstance(frag)) {
                        ((DiscoverFragment) frag).onDiscoverLeave();
                    }
                }
                recordTabLeave();
                // Updated only after recordTabLeave has read the old index.
                previousTabIndex = currentTabIndex;
            }

            // The title bar is hidden only on the Add tab.
            showTitleBar(position != MainActivity.TabPage.ADD.getIndex());

            setCurrentPage(position);
            // After setCurrentPage, positions outside the table end the call before any per-tab
            // work.
            if (position < 0 || position >= tabs.size()) {
                return;
            }

            // Exactly one entry, the one at position, gets the show path; every other entry with a
            // fragment is told it is hidden.
            for (int index = 0; index < tabs.size(); index++) {
                final TabEntry entry = tabs.get(index);
                if (entry == null) {
                    continue;
                }
                if (position == index) {
                    BottomBarFragment bottomBar = getBottomBarFragment();
                    if (bottomBar != null) {
                        bottomBar.selectTab(entry.tab, true);
                        bottomBar.refresh();
                    }
                    if (entry.callback != null) {
                        entry.callback.onFinished();
                    }
                    BaseTabFragment fragment = entry.getFragment();
                    if (fragment instanceof ArcMenuFragment) {
                        arcMenuFragment = (ArcMenuFragment) fragment;
                    }
                    if (fragment != null) {
                        fragment.onPageShown(position);
                    }
                    // log show
                    logTabEvent(fragment, "show");
                    // Click is logged before leave, so the click still reports the currentTabName
                    // set by the previous leave, while the leave that follows records the tab
                    // being left. activeFragment changes only after both.
                    if (tabByUser) {
                        // log click
                        logTabEvent(fragment, "click");
                        // log leave
                        logTabEvent(activeFragment, "leave");
                        activeFragment = fragment;
                    }

                    // set discover name for log
                    setDiscoverTabName();
                } else {
                    // Entries whose fragment was never created are skipped.
                    if (entry.hasFragment() && entry.getFragment() != null) {
                        entry.getFragment().onPageHidden();
                    }
                }
            }
        }
    };

    /**
     * ViewAnimator that maps a requested tab index to the matching child in the activity's tab
     * table. It creates and adds the tab's fragment on first display and marks it as the primary,
     * user-visible fragment.
     */
    public static final class MainViewFlipper extends ViewAnimator {

        /**
         * Notifies when the current page is changed.
         */
        public interface PageChangeListener {
            /**
             * Called when the current page is changed.
             *
             * @param position The current page position.
             */
            void onPageSelected(int position);
        }

        /**
         * Filled by setActivity. setDisplayedChild needs these references, so setActivity must run
         * before any child is selected.
         */
        private LauncherActivity activity;
        private FragmentManager fragmentManager;
        private List<TabEntry> tabs;
        private int defaultIndex;

        private PageChangeListener pageListener;

        /**
         * Fragment currently marked visible; setPrimaryPage hides the previous one when this
         * changes.
         */
        private Fragment primaryFragment;

        /**
         * Suppresses the listener on the first setDisplayedChild call, which callers follow with a
         * direct onPageSelected.
         */
        private boolean initialSetup = true;

        public MainViewFlipper(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Throws NullPointerException through checkNotNull when the activity or its fragment
         * manager is null. It keeps a reference to the activity's tabs list, and a copy of
         * defaultTabIndex as it is at this moment.
         */
        public void setActivity(LauncherActivity activity) {
            this.activity = Preconditions.checkNotNull(activity, "activity can't be null");
            this.fragmentManager = Preconditions.checkNotNull(activity.getSupportFragmentManager(), "FragmentManager can't be null");
            this.tabs = activity.tabs;
            this.defaultIndex = activity.defaultTabIndex;
        }

        public void setOnPageChangeListener(PageChangeListener listener) {
            pageListener = listener;
        }

        /**
         * Only runs when permissions pass, so without them the displayed page does not change. The
         * requested index is treated as a full-table index: it is converted to a Tab and then to
         * that tab's position in the real table.
         */
        @Override
        public void setDisplayedChild(int whichChild) {
            if (!PermissionChecker.of(activity).pass()) {
                return;
            }

            int currentDisplayedChild = getDisplayedChild();
            // Example with the low-memory table [Add]: a request for 3 gives Tab.Add, found at 0.
            // A request for 0 gives Tab.Home, which is not found, so defaultIndex 0 is used.
            BottomBarFragment.Tab activePage = tabForIndex(whichChild);

            int newDisplayedChild = indexForTab(activePage);
            super.setDisplayedChild(newDisplayedChild);

            // Creates and adds the fragment on first display, then makes it the primary page.
            Fragment pageFragment = getPageFragment(newDisplayedChild);
            setPrimaryPage(pageFragment);

            // The listener fires only when the child actually changed and this is not the first
            // call.
            if (newDisplayedChild != currentDisplayedChild && pageListener != null) {
                if (!initialSetup) {
                    pageListener.onPageSelected(newDisplayedChild);
                }
            }
            // Cleared after the first call whether or not the child changed.
            initialSetup = false;
        }

        /**
         * Fixed full-table order, 0 Home through 5 Me. Any other index gives null, which
         * indexForTab turns into the default position.
         */
        private static BottomBarFragment.Tab tabForIndex(int pageIndex) {
            switch (pageIndex) {
                case 0:
                    return BottomBarFragment.Tab.Home;
                case 1:
                    return BottomBarFragment.Tab.Search;
                case 2:
                    return BottomBarFragment.Tab.Shop;
                case 3:
                    return BottomBarFragment.Tab.Add;
                case 4:
                    return BottomBarFragment.Tab.Notifications;
                case 5:
                    return BottomBarFragment.Tab.Me;
                default:
                    return null;
            }
        }

        /**
         * Linear search for the tab's position in the table. The first match wins; if nothing
         * matches, including a null tab, defaultIndex is returned.
         */
        private int indexForTab(BottomBarFragment.Tab tab) {
            int index = 0;
            for (TabEntry entry : tabs) {
                if (entry.tab == tab) {
                    return index;
                }
                ++index;
            }
            return defaultIndex;
        }

        /**
         * Returns the entry's fragment if it exists. Otherwise it picks a container by list
         * position, creates the fragment and adds it synchronously. Positions outside 0 to 5
         * return null without creating anything.
         */
        private Fragment getPageFragment(int pageIndex) {
            Fragment fragment;
            TabEntry entry = tabs.get(pageIndex);
            if (entry.hasFragment()) {
                fragment = entry.getFragment();
            } else {
                int containerId;
                // The container is chosen by list position, not by the entry's tab.
                switch (pageIndex) {
                    case 0:
                        containerId = R.id.fragment_discover_feature;
                        break;
                    case 1:
                        containerId = R.id.fragment_search_feature;
                        break;
                    case 2:
                        containerId = R.id.fragment_shop_feature;
                        break;
                    case 3:
                        containerId = R.id.fragment_launch_feature;
                        break;
                    case 4:
                        containerId = R.id.fragment_notification_feature;
                        break;
                    case 5:
                        containerId = R.id.fragment_me_feature;
                        break;
                    default:
                        return null;
                }
                try {
                    BaseTabFragment fragmentInstance = entry.createFragment();
                    long itemId = pageIndex;
                    String tag = makeFragmentTag(containerId, itemId);
                    // commitNow makes the fragment attached when this returns, before
                    // setPrimaryPage changes its visibility hints. The state-loss variant lets
                    // this run after the state has been saved.
                    fragmentManager
                            .beginTransaction()
                            .add(containerId, fragmentInstance, tag)
                            .commitNowAllowingStateLoss();
                    fragment = fragmentInstance;
                } catch (Throwable ex) {
                    Log.w("LauncherActivity",
                            "commitCorrespondingPage exception, containerId: " + containerId + ", index: " + pageIndex +
                            " + pageData: " + entry.tab + ", class: " + entry.fragmentClass,
                            ex);
                    fragment = null;
                }
            }
            return fragment;
        }

        /**
         * Example: container ID 42 and page 3 give "MainViewFlipper:42:3".
         */
        private static String makeFragmentTag(int viewId, long id) {
            return "MainViewFlipper:" + viewId + ":" + id;
        }

        /**
         * At most one fragment is marked visible at a time. Moving to a new fragment clears the
         * old one's menu visibility and user-visible hint before setting them on the new one;
         * passing the same fragment, or null twice, changes nothing.
         */
        private void setPrimaryPage(Fragment newPrimaryFragment) {
            if (newPrimaryFragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    primaryFragment.setUserVisibleHint(false);
                }
                if (newPrimaryFragment != null) {
                    newPrimaryFragment.setMenuVisibility(true);
                    newPrimaryFragment.setUserVisibleHint(true);
                }
                primaryFragment = newPrimaryFragment;
            }
        }
    }

    // ------------------------
    //  UI state-related logic
    // ------------------------

    private class LauncherTabRunnable implements Runnable {
        /**
         * Runs from the bottom bar's Add button in launcher mode. If the Add tab's fragment is a
         * LauncherFragment, it activates it, refreshes tiles and banner, logs the event, and shows
         * the launcher; otherwise it does nothing.
         */
        @Override
        public void run() {
            BaseTabFragment fragment = getAddTabFragment();
            if (fragment instanceof LauncherFragment) {
                LauncherFragment launcher = (LauncherFragment) fragment;
                launcher.setActive(true);
                launcher.refreshTiles();
                launcher.refreshBanner();
                new YMKTabLauncherEvent(YMKTabLauncherEvent.Operation.YMK_LAUNCHER).send();
                launcher.showLauncher(false);
            }
        }
    }

    private class CameraTabRunnable implements Runnable {
        /**
         * Camera action of the Add button. It logs the camera event and opens the camera only when
         * the Add tab's fragment exists as a LauncherFragment.
         */
        @Override
        public void run() {
            BaseTabFragment fragment = getAddTabFragment();
            if (fragment instanceof LauncherFragment) {
                new YMKTabLauncherEvent(YMKTabLauncherEvent.Operation.YMK_CAMERA).send();
                ((LauncherFragment) fragment).openCamera(false);
            }
        }
    }

    // -----------------
    //  Lifecycle logic
    // -----------------

    private static final String CurrentTabKey = "CurTabIdx";

    /**
     * Binds the flipper to this activity and installs pageChangeListener. It must run after
     * initTabs, because setActivity captures the table and the default index.
     */
    private void setupViewFlipper() {
        viewFlipper = (MainViewFlipper) findViewById(R.id.viewFlipper);
        viewFlipper.setActivity(this);
        viewFlipper.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Runs only with a network connection. It refreshes the title bar and then fetches the account
     * token on the PromisedTask executor, off the main thread.
     */
    private void loadUserNameAsync() {
        if (DeviceState.isNetworkAvailable()) {
            updateTitleBar();
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return AccountManager.getAccountToken();
                }
            }.executeOnExecutor(PromisedTask.EXECUTOR, new Void[0]);
        }
    }

    /**
     * Main-thread handler used for the banner's delayed hide.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Handles intents sent to an existing launcher: it updates the Me tab's list mode and switches
     * tabs if a different TabPage is requested.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls, including handleBrandIntent and
        // the share handlers on the next resume, see this one.
        setIntent(intent);

        // A ListMode extra is passed on to the Me tab as arguments.
        MeTabItem.MeListMode listMode = (MeTabItem.MeListMode) intent.getSerializableExtra("ListMode");
        if (listMode != null) {
            Bundle args = new Bundle();
            args.putSerializable("ListMode", listMode);
            updateMeTabArgs(args);
        }

        MainActivity.TabPage tabPage = (MainActivity.TabPage) intent.getSerializableExtra("TabPage");
        // Switches only when the requested tab differs from the current one and the flipper
        // exists. currentTabIndex is set first so onPageSelected treats this as a tab change.
        if (tabPage != null && tabPage.getIndex() != currentTabIndex) {
            if (viewFlipper != null) {
                currentTabIndex = tabPage.getIndex();
                viewFlipper.setDisplayedChild(currentTabIndex);
                pageChangeListener.onPageSelected(currentTabIndex);
            }
        }
        BaseEvent.handleCrossIntent(getIntent());
        ensureConsultationMode();
    }

    /**
     * Cleanup order: release the preloaded leave ad, drop the account listener and the support
     * state, clear the Globals reference, release the bottom bar and arc menu, then record the
     * final tab stay before the base class is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (leaveAdDialog != null) {
            leaveAdDialog.releaseAd();
        }

        AccountManager.removeAccountInfoChangeListener(this);
        support.handleDestroy();
        Globals.getInstance().setLauncherActivity((LauncherActivity) null);

        releaseBottomBar();

        releaseArcMenu();

        BcLaunchSource.source = "in_app";
        // The launch source is reset to in_app, and the current tab's stay interval is closed.
        recordTabLeave();

        super.onDestroy();
    }

    /**
     * Pausing closes the active tab's view interval with a leave event, and cancels any pending
     * purchase lookup.
     */
    @Override
    protected void onPause() {
        support.handlePause();
        supportCallbacks.cancelPurchaseInfo();
        logTabEvent(activeFragment, "leave");
        super.onPause();
    }

    /**
     * Empty callback; every method keeps the default from BillingManager.BillingCallback.
     */
    private BillingManager.BillingCallback billingListener = new BillingManager.BillingCallback() {
    };

    /**
     * support resumes before the base class. Deferred popups are posted so they run after this
     * call returns. The brand intent is handled on every resume, but its extras are removed once
     * used.
     */
    @Override
    protected void onResume() {
        DebugTrace.TraceSection onResumeTrace = DebugTrace.begin("LauncherActivity", "onResume");

        Log.d("onBackSlow", "Enter launcher onResume, timestamp: " + System.currentTimeMillis());

        DebugTrace.TraceSection supportOnResumeTrace = DebugTrace.begin("LauncherActivity", "mBaseSupport.onResume");
        support.handleResume();
        supportOnResumeTrace.close();

        DebugTrace.TraceSection superOnResumeTrace = DebugTrace.begin("LauncherActivity", "super.onResume");
        super.onResume();
        superOnResumeTrace.close();

        // Posts the popup setup to a view's queue, so it runs after the current frame instead of
        // inside onResume.
        postDeferredSetup();

        DebugTrace.TraceSection yMKTabLauncherEventTrace = DebugTrace.begin("LauncherActivity", "new YMKTabLauncherEvent(YMKTabLauncherEvent.Operation.YMK_LAUNCHER_SHOW).send()");
        new YMKTabLauncherEvent(YMKTabLauncherEvent.Operation.YMK_LAUNCHER_SHOW).send();
        yMKTabLauncherEventTrace.close();

        DebugTrace.TraceSection enterConsultationModeTrace = DebugTrace.begin("LauncherActivity", "enterConsultationMode");
        handleBrandIntent();
        enterConsultationModeTrace.close();

        DebugTrace.TraceSection fetchConfigTrace = DebugTrace.begin("LauncherActivity", "FirebaseUtils.fetchConfig");
        FirebaseUtils.fetchConfig(AppContext.isDebug(), R.xml.ymk_firebase_remote_config_defaults);
        fetchConfigTrace.close();

        // Re-registers the billing callbacks on each resume. A successful subscription triggers
        // refreshTabsLater, which removes ads.
        supportCallbacks.onBillingResult(billingListener);
        supportCallbacks.setAfterSubscribeAction(this::refreshTabsLater);
        // The flag is reset before the dialog opens, so a later resume does not show it again.
        if (displayRateUs) {
            displayRateUs = false;
            showRateUsDialog();
        }
        onResumeTrace.close();
    }

    /**
     * Moves ad removal to the UI thread, because the after-subscribe action may be called from
     * another thread.
     */
    private void refreshTabsLater() {
        AppContext.runOnUiThread(this::dismissLeaveAd);
    }

    /**
     * Besides showing the dialog, it records that the prompt was shown, resets the rate counter to
     * 0 and stores the current time for the next prompt check.
     */
    private void showRateUsDialog() {
        new RateUsDialog(this, true).show();

        PreferenceHelper.setRateUsShown();
        PreferenceHelper.setRateUsCounter(0);
        PreferenceHelper.updateRateUsTime();
    }

    /**
     * Free users keep their ads. For others, the launcher's ads are hidden and the preloaded leave
     * dialog is detached and released, so back presses no longer show it.
     */
    private void dismissLeaveAd() {
        if (IAPInfo.getInstance().isFreeUser()) {
            return;
        }
        BaseTabFragment fragment = getAddTabFragment();
        if (fragment instanceof LauncherFragment) {
            ((LauncherFragment) fragment).hideAds();
        }
        if (leaveAdDialog != null) {
            // The dismiss listener is removed first, so releasing the dialog does not create a
            // replacement.
            leaveAdDialog.setOnDismissListener(null);
            leaveAdDialog.releaseAd();
            leaveAdDialog = null;
        }
    }

    /**
     * In quick-launch mode, any running brand-mode session is stopped.
     */
    private static void ensureConsultationMode() {
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            ConsultationModeUnit.stopBrandModeSession();
        }
    }

    /**
     * On obsolete versions the flipper is the anchor view; otherwise the promo wrapper. If the
     * view is missing, no popups or tab timing are set up on this resume. The runnable is wrapped
     * so that it runs only with permissions granted.
     */
    private void postDeferredSetup() {
        View v;
        if (PackageUtils.isObsoleteVersion()) {
            v = viewFlipper;
        } else {
            v = findViewById(R.id.promo_wrapper);
        }
        if (v != null) {
            v.post(
                    PermissionChecker.wrap(PermissionChecker.of(this), (Runnable) () -> setupDeferredPopups())
            );
        }
    }

    /**
     * Shows pending popups with share handling as both the main and the fallback action, hides the
     * brand icon header in quick-launch mode, and starts the active tab's view interval.
     */
    private void setupDeferredPopups() {
        BcPopupHelper.showPopups(LauncherActivity.this,
                this::shareFromIntent,
                this::shareFromIntentFallback);

        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            findViewById(R.id.brandBankIconHeader).setVisibility(View.GONE);
        }

        setDiscoverTabName();
        // Starting the interval here pairs with the leave event logged in onPause, so each
        // foreground period is reported separately.
        tabEnterTime = System.currentTimeMillis();

        updateTitleBar();
    }

    /**
     * Handles a share that came in through the current intent.
     */
    private void shareFromIntent() {
        ShareUtils.handleShareIntent(LauncherActivity.this, getIntent());
    }

    private void shareFromIntentFallback() {
        ShareUtils.handleShareIntent(LauncherActivity.this, getIntent());
    }

    @Override
    protected void onPostResume() {
        DebugTrace.TraceSection onPostResumeTrace = DebugTrace.begin("LauncherActivity", "onPostResume");
        super.onPostResume();
        onPostResumeTrace.close();
    }

    /**
     * After each focus change the collected DebugTrace timings are dumped, and then support is
     * notified.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DebugTrace.TraceSection onWindowFocusChangedTrace = DebugTrace.begin("LauncherActivity", "onWindowFocusChanged=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        onWindowFocusChangedTrace.close();
        DebugTrace.dump();
        support.onWindowFocusChanged(hasFocus);
    }

    /**
     * Activity stream from support; setupTabsAndPager waits for its first emission before
     * inflating the feature screen.
     */
    @Override
    public Observable<Activity> getActivity() {
        return support.getActivity();
    }

    /**
     * Saves each tab fragment under its class name, the key the TabEntry constructor reads back,
     * and saves the displayed child under CurTabIdx for setupTabsAndPager.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (TabEntry entry : tabs) {
            // putFragment requires a fragment that is attached to the manager, so created but
            // unattached fragments are skipped.
            if (entry.hasFragment() && Preconditions2.checkNotNull(entry.getFragment()).isAdded()) {
                getSupportFragmentManager().putFragment(outState, entry.fragmentClass.getName(), entry.getFragment());
            }
        }
        if (viewFlipper != null) {
            // The flipper's displayed child overrides currentTabIndex, so the two match when the
            // state is saved.
            currentTabIndex = viewFlipper.getDisplayedChild();
            outState.putInt(CurrentTabKey, currentTabIndex);
        }
        support.saveState(outState);
    }

    /**
     * On each start, local notifications are rescheduled and consultation mode gets a start
     * notice.
     */
    @Override
    protected void onStart() {
        DebugTrace.TraceSection onStartTrace = DebugTrace.begin("LauncherActivity", "onStart");

        DebugTrace.TraceSection superOnStartTrace = DebugTrace.begin("LauncherActivity", "super.onStart");
        super.onStart();
        superOnStartTrace.close();

        DebugTrace.TraceSection updateLocalNotificationsTrace = DebugTrace.begin("LauncherActivity", "updateLocalNotifications");
        // Failures are logged inside scheduleLocalNotifications, so onStart carries on after them.
        scheduleLocalNotifications();
        updateLocalNotificationsTrace.close();

        ConsultationModeUnit.onLauncherStart(this);
        onStartTrace.close();
    }

    /**
     * Records the launcher as the last page and the current time as the last active time, for the
     * DAU promotion and rule notifications.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DauPromoteUnit.checkPromote();
        DauPromoteUnit.setLastPage("LauncherActivity");
        RuleNotificationManager.setLastActiveTime(System.currentTimeMillis());
    }

    /**
     * Handles three request codes directly, then forwards every result to the fragment of the
     * displayed tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // With RESULT_OK the share result is handled, and a returned Post is parsed and
            // logged.
            case 48165: {
                if (RESULT_OK == resultCode) {
                    handleShareResult(LauncherActivity.this, data);

                    if (null != data) {
                        Post post = Model.parse(Post.class, data.getStringExtra("Post"));
                        Log.d("SearchPost result: ", String.valueOf(post));
                    }
                }
            }
            break;

            // Only result code 48256 counts here. A returned ShareInPost is parsed and stored as
            // the shared tile post.
            case 48157: {

                if (48256 == resultCode) {

                    handleShareResult(LauncherActivity.this, data);

                    if (null != data) {
                        Post post = Model.parse(Post.class, data.getStringExtra("ShareInPost"));
                        BCTileImage.setSharedPost(post);
                    }
                }
            }
            break;

            // Clears awaitingResult only if it was set and the result code is 48256.
            case 48144: {
                if (awaitingResult && 48256 == resultCode) {
                    awaitingResult = false;
                }
            }
            break;

            default:
            break;
        }

        // Forwarding needs a flipper and a displayed child inside the table. Tabs without a
        // created fragment receive nothing.
        if (viewFlipper != null) {
            int displayedChild = viewFlipper.getDisplayedChild();
            if (displayedChild < 0 || displayedChild >= tabs.size()) {
                return;
            }
            TabEntry entry = tabs.get(displayedChild);
            if (entry.hasFragment()) {
                BaseTabFragment fragment = Preconditions2.checkNotNull(entry.getFragment());
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private BottomBarFragment getBottomBarFragment() {
        return bottomBarFragment;
    }

    /**
     * Finds the bottom bar in the layout and installs the tab listener. The launcher menu button
     * is visible only when a bottom bar exists.
     */
    private void setupBottomBar() {
        bottomBarFragment = (BottomBarFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_bar);
        if (bottomBarFragment != null) {
            bottomBarFragment.setOnTabSelectListener(tabSelectListener);
        }
        View fab = findViewById(R.id.launcher_menu);
        if (fab != null) {
            fab.setVisibility((bottomBarFragment != null) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Detaches the listener before dropping the reference, so the bar cannot call back into a
     * destroyed activity.
     */
    private void releaseBottomBar() {
        if (bottomBarFragment != null) {
            bottomBarFragment.setOnTabSelectListener(null);
            bottomBarFragment = null;
        }
    }

    /**
     * Fragment of the displayed tab, or null with no flipper, an out-of-range child or a fragment
     * not created yet.
     */
    @Override
    public BaseTabFragment getCurrentFragment() {
        if (viewFlipper != null) {
            int displayedChild = viewFlipper.getDisplayedChild();
            if (displayedChild < 0 || displayedChild >= tabs.size()) {
                return null;
            }
            TabEntry entry = tabs.get(displayedChild);
            return entry.getFragment();
        }
        return null;
    }

    /**
     * Reports support's readiness instead of the platform's task-root check. shouldShowLeaveAd
     * uses it as one of its conditions.
     */
    @Override
    public boolean isTaskRoot() {
        return support.isActivityReady();
    }

    @Override
    public ClickGuard getClickGuard() {
        return support.getClickGuard();
    }

    /**
     * On the Add tab, back is logged as a launcher event. If a leave ad can show, it consumes the
     * press; otherwise the base class handles it.
     */
    @Override
    protected boolean handleBackPressed() {
        if (viewFlipper != null && viewFlipper.getDisplayedChild() == addTabIndex) {
            new YMKLauncherEvent.Builder(YMKLauncherEvent.TileType.BACK, YMKLauncherEvent.Operation.CLICK).send();
        }
        if (shouldShowLeaveAd()) {
            showLeaveAdDialog();
            return true;
        }

        return super.handleBackPressed();
    }

    /**
     * True only when the displayed tab's fragment exists and is a LauncherFragment.
     */
    public boolean isLauncherFragmentShown() {
        return getCurrentFragment() instanceof LauncherFragment;
    }

    /**
     * Enqueues work for the local notification service with job ID 1001. JobIntentService expects
     * the same ID for the same service class across calls. Failures are logged and not thrown.
     */
    private void scheduleLocalNotifications() {
        try {
            JobIntentService.enqueueWork(getApplicationContext(),
                    LocalNotificationServices.class,
                    1001,
                    new Intent("com.cyberlink.beautycircle.service.notification.REQUEST").setClass(getApplicationContext(), LocalNotificationServices.class));
        } catch (Throwable ex) {
            Log.printStackTrace("LauncherActivity", ex);
        }
    }

    /**
     * Uses the platform AlertDialog with just an OK button. If the intent carries no restart
     * message, nothing is shown.
     */
    private void showRestartMessage() {
        CharSequence msg = RestartService.getRestartMessage(getIntent());
        if (msg != null) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(R.string.error_oops_screen_title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.dialog_OK, null)
                    .show();
        }
    }

    /**
     * Preloaded leave-ad dialog. It is replaced with a fresh instance after each dismiss, and
     * released and cleared by dismissLeaveAd.
     */
    LeaveAdPresentDialog leaveAdDialog;

    /**
     * All of these must hold: the leave ad unit is loaded, support is ready, the low-memory
     * restriction allows leave ads, no popup is showing, and the current fragment does not block
     * the ad.
     */
    private boolean shouldShowLeaveAd() {
        return AdController.isLoaded(AdParams.getInstance().leaveAdUnit)
                &&
                isTaskRoot()
                &&
                !LowMemoryRestriction.isLeaveAdDisabled()
                &&
                !BcPopupHelper.isPopupShowing()
                &&
                !shouldSkipLeaveAd();
    }

    /**
     * A fragment can block the leave ad by implementing LeaveAdAware; any other fragment, or no
     * fragment, never blocks it.
     */
    private boolean shouldSkipLeaveAd() {
        if (getCurrentFragment() instanceof LeaveAdAware) {
            return ((LeaveAdAware) getCurrentFragment()).isLeaveAdBlocked();
        } else {
            return false;
        }
    }

    /**
     * Uses the preloaded dialog, or builds one if none exists. After dismissal, a fresh dialog is
     * created, so the next back press shows a new ad dialog instead of the used one.
     */
    private void showLeaveAdDialog() {
        if (leaveAdDialog == null) {
            leaveAdDialog = new LeaveAdPresentDialog(this);
        }
        leaveAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The old dialog's listener is removed before the field is replaced, so it cannot
                // fire again.
                if (leaveAdDialog != null) {
                    leaveAdDialog.setOnDismissListener(null);
                }
                leaveAdDialog = new LeaveAdPresentDialog(LauncherActivity.this);
            }
        });
        // The show event is logged before the dialog appears.
        YMKAdPopupEvent.sendShowEvent(YMKAdPopupEvent.Page.LAUNCHER);
        leaveAdDialog.show();
    }

    /**
     * Waits until the ad controller is initialized, then continues on the main thread.
     */
    public void preloadLeaveAd() {
        AdController.runWhenInitialized(new Runnable() {
            @Override
            public void run() {
                loadLeaveAdOnMain();
            }
        });
    }

    /**
     * Builds the dialog only if a leave ad could be shown now and none exists yet, so repeated
     * preloads do not replace a prepared dialog.
     */
    private void loadLeaveAdOnMain() {
        Globals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DebugTrace.TraceSection onPreloadLeaveRunnableTrace = DebugTrace.begin("LauncherActivity", " - onPreloadLeaveAd - Runnable.run");
                if (shouldShowLeaveAd() && leaveAdDialog == null) {
                    DebugTrace.TraceSection leaveAdDialogTrace = DebugTrace.begin("LauncherActivity", " - onPreloadLeaveAd - construct LeaveAdPresentDialog");
                    leaveAdDialog = new LeaveAdPresentDialog(LauncherActivity.this);
                    leaveAdDialogTrace.close();
                }
                onPreloadLeaveRunnableTrace.close();
            }
        });
    }

    /**
     * Turns a BrandId extra into a consultation entry. Obsolete versions, or versions older than
     * requiredAppVer, get a blocking update dialog instead. In quick-launch mode an already active
     * brand is first checked against the requested one.
     */
    private void handleBrandIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (!intent.hasExtra("BrandId")) {
            return;
        }
        AlertDialog dialog = null;

        // The update dialog cannot be cancelled: Exit ends the process and Update opens the store.
        if (PackageUtils.isObsoleteVersion()) {
            dialog = new AlertDialog.Builder(this)
                    .setDefaultStyle()
                    .setNegativeButton(R.string.dialog_Exit, LauncherActivity.this::onKillConfirmed)
                    .setPositiveButton(R.string.btn_update, LauncherActivity.this::openStorePage)
                    .setMessageRes(R.string.new_version_is_available)
                    .setCancelable(false)
                    .show();
        } else if (intent.hasExtra("requiredAppVer")) {
            VersionUtils.Version requiredVer = VersionUtils.parseVersion(intent.getStringExtra("requiredAppVer"));
            VersionUtils.Version currentVer = VersionUtils.parseVersion(ProductInfo.getVersionName());
            // The upgrade prompt appears only when both versions parse and the current one sorts
            // before the required one; unparseable versions skip the check.
            if (currentVer != VersionUtils.Version.UNKNOWN
                    &&
               requiredVer != VersionUtils.Version.UNKNOWN
                    &&
               VersionUtils.VERSION_ORDER.compare(currentVer, requiredVer) < 0) {
                dialog = new AlertDialog.Builder(this)
                        .setDefaultStyle()
                        .setNegativeButton(R.string.dialog_Exit, LauncherActivity::onAlertDismissed)
                        .setPositiveButton(R.string.ok, LauncherActivity.this::openStorePageFromDialog)
                        .setMessageRes(R.string.app_upgrade_message)
                        .setCancelable(false)
                        .show();
            }
        }

        // If any update dialog was shown, consultation is not entered.
        if (dialog != null) {
            return;
        }

        // Reads the brand, server and activate extras from the activity's own intent and removes
        // them. The activation therefore runs once per intent, and only while the activity is
        // still alive.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isAlive(LauncherActivity.this)) {
                    String brandId = intent.getStringExtra("BrandId");
                    String server = intent.getStringExtra("Server");
                    // A missing Activate extra counts as false.
                    boolean activate = intent.hasExtra("Activate") ?
                            intent.getBooleanExtra("Activate", false) :
                            false;

                    // reset extras to avoid use brandId again
                    intent.removeExtra("BrandId");
                    intent.removeExtra("Server");
                    intent.removeExtra("Activate");

                    // The server name chosen by the extra supplies the domain and API URL for the
                    // activation options.
                    ConsultationModeUnit.Server serverEnum = ConsultationModeUnit.Server.fromName(server);
                    ConsultationModeUnit.ActivationOptions options = new ConsultationModeUnit.ActivationOptions.ActivationOptionsBuilder()
                            .setActivate(activate)
                            .setFromLauncher(true)
                            .setDomain(serverEnum.getDomain())
                            .setApiUrl(serverEnum.getApiUrl())
                            .build();

                    ConsultationModeUnit.enterConsultationMode(LauncherActivity.this,
                            support, brandId, options);
                }
            }
        };

        // In quick-launch mode with a brand already set, the stored and requested brand IDs are
        // checked by a network request first. Otherwise the activation runs at once.
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()
                &&
                !TextUtils.isEmpty(ConsultationModeUnit.getBrandId())) {
            Runnable reLaunchRunnable = new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isAlive(LauncherActivity.this)) {
                        new AlertDialog.Builder(LauncherActivity.this)
                                .setDefaultStyle()
                                .setMessageRes(R.string.consultation_error_section_wrong)
                                .setPositiveButton(R.string.dialog_OK, (DialogInterface dialog, int which) -> onDialogConfirm(dialog, which))
                                .show();
                    }
                }

                private void onDialogConfirm(DialogInterface dialog, int which) {
                    startConsultation(ConsultationModeUnit.getBrandId());
                }
            };

            // The check result is handled on the main thread. A valid response runs the
            // activation; an invalid response or an error shows the mismatch dialog.
            new NetworkCacheRequests.BrandCheckRequest(ConsultationModeUnit.getBrandId(),
                    intent.getStringExtra("BrandId"))
                    .request()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object response) throws Exception {
                            onResponse((BrandCheckResponse) response);
                        }

                        public void onResponse(BrandCheckResponse response) throws Exception {
                            if (response.isValid()) {
                                runnable.run();
                            } else {
                                // Confirming the mismatch dialog restarts setup with the stored
                                // brand, not the requested one.
                                ConsultationModeUnit.showBrandMismatchDialog(LauncherActivity.this,
                                        (DialogInterface dialog, int which) -> onDialogConfirm(dialog, which));
                            }
                        }

                        private void onDialogConfirm(DialogInterface dialog, int which) {
                            startConsultation(ConsultationModeUnit.getBrandId());
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object error) throws Exception {
                            onError((Throwable) error);
                        }

                        public void onError(Throwable error) throws Exception {
                            // A failed check is treated the same as a mismatch.
                            ConsultationModeUnit.showBrandMismatchDialog(LauncherActivity.this,
                                    (DialogInterface dialog, int which) -> onDialogConfirm(dialog, which));
                        }

                        private void onDialogConfirm(DialogInterface dialog, int which) {
                            startConsultation(ConsultationModeUnit.getBrandId());
                        }
                    });
        } else {
            runnable.run();
        }
    }

    /**
     * Leaves the upgrade dialog without other action, so the app keeps running on its current
     * version.
     */
    private static void onAlertDismissed(DialogInterface dialog, int which) {
        // do nothing
    }

    /**
     * Same shutdown as onExitConfirmed: close tracked activities, finish, then kill the process.
     */
    private void onKillConfirmed(DialogInterface dialog, int which) {
        Globals.finishAllActivity();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Opens the store page for the given identifier; the empty arguments are passed through
     * unchanged.
     */
    private void openStorePage(DialogInterface dialog, int which) {
        PackageUtils.openStore(LauncherActivity.this, "xxxxxxxxxxxxxx", "", "");
    }

    private void openStorePageFromDialog(DialogInterface dialog, int which) {
        PackageUtils.openStore(LauncherActivity.this, "xxxxxxxxxxxxxx", "", "");
    }

    /**
     * Hides the bar through a fragment transaction. The state-loss commit lets this run after the
     * state has been saved.
     */
    private void hideBottomBar() {
        if (bottomBarFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(bottomBarFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Handles taps on the bottom bar. A disabled flipper rejects the selection by returning false.
     * A tab found in the table becomes current; a tab not in the table still returns true without
     * changing the page.
     */
    private final BottomBarFragment.OnTabSelectListener tabSelectListener = new BottomBarFragment.OnTabSelectListener() {
        @Override
        public boolean onTabSelected(BottomBarFragment.Tab tab) {
            if (!viewFlipper.isEnabled()) {
                return false;
            }
            for (int index = 0; index < tabs.size(); index++) {
                TabEntry entry = tabs.get(index);
                if (entry.tab == tab) {
                    // currentTabIndex is set before setDisplayedChild, because the notification
                    // that call triggers compares it with previousTabIndex to detect a user tab
                    // change.
                    currentTabIndex = index;
                    viewFlipper.setDisplayedChild(index);
                    break;
                }
            }
            return true;
        }
    };

    // ------------------
    //  Inter-class logic
    // ------------------

    public ActivityHost getSupport() {
        // Exposes the support helper as an ActivityHost, for example to
        // ConsultationModeUnit.enterConsultationMode.
        return support;
    }
}
