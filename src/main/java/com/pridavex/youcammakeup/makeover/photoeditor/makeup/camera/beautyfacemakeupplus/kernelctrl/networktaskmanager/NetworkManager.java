/*
 * Process-wide singleton that waits for the network task manager's init future and, once it
 * succeeds, applies the init domain response across the app. On success the callback pushes server
 * values into the new-badge state, stores the quick launch setting, sets up BeautyCircle,
 * optionally starts a rule-notification sync and refreshes the consultation timestamps; on failure
 * it only refreshes the timestamps with fallback values. The same object keeps a de-duplicated
 * listener list that callers notify by hand, two in-memory maps keyed by string, and a
 * preference-backed record of what was viewed. The callback is registered from the constructor, so
 * the first getInstance call starts listening for init.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import android.os.Environment;

import com.cyberlink.beautycircle.model.BeautyCircleConfig;
import com.cyberlink.beautycircle.utility.BeautyCircleSetup;
import com.google.common.util.concurrent.FutureCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BaseConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.LastModifiedRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.state.NewBadgeState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.perfectcorp.rulenotification.RuleNotificationManager;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.rx.RxActions;
import com.pf.common.utility.Log;
import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;

public final class NetworkManager
{

    /**
     * Both paths append a file name to BaseConfigHelper.basePath, so they sit in the same
     * directory as that base path.
     */
    public static final String REGID_PATH = BaseConfigHelper.basePath + "regid.txt";
    public static final String BAIDU_ID_PATH = BaseConfigHelper.basePath + "BaiduID.txt";

    /**
     * Static monitor used only by getNewBadgeState to create the badge state once.
     */
    private static final Object LOCK = new Object();
    /**
     * Stays null until the first getNewBadgeState call, which creates it; the init callback also
     * goes through that getter, so it may be the first caller.
     */
    private NewBadgeState currentKey;

    /**
     * Read and changed only inside this instance's synchronized methods.
     */
    private final List<Listener> listeners;
    /**
     * Set once in setupInitCallback and handed to FutureUtils.addCallback.
     */
    private FutureCallback<String> initCallback;

    /** Category id maps kept for this run of the app, by key. */
    private final java.util.Map<String, java.util.Map<Long, Long>> dataCache = new java.util.concurrent.ConcurrentHashMap<>();
    /** Update-time maps kept for this run of the app, by key. */
    private final java.util.Map<String, java.util.Map<Long, Long>> updateTimeCache = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Holds no state of its own: every read and write goes to the shared preferences file, so any
     * instance sees the same values.
     */
    private final ViewedPreferences viewedPreferences = new ViewedPreferences();

    /** What the user last viewed (films of a campaign, categories), kept in preferences. */
    public ViewedPreferences getPreferences()
    {
        return viewedPreferences;
    }

    /**
     * Returns the same object as getPreferences; callers may use either name.
     */
    public ViewedPreferences getCategoryTracker()
    {
        return viewedPreferences;
    }

    public static final class ViewedPreferences
    {
        /**
         * Looks the file up by name on each call through the application context, in private mode.
         */
        private static android.content.SharedPreferences prefs()
        {
            return com.pf.common.AppContext.get().getSharedPreferences("NetworkManager_Viewed", android.content.Context.MODE_PRIVATE);
        }

        /** The last viewed id under the key for this id (0 when none). */
        public long getLastViewed(String key, long id)
        {
            // Keys take the form key + "_" + id, so key "film" and id 12 read the entry "film_12";
            // an absent entry reads as 0.
            return prefs().getLong(key + "_" + id, 0L);
        }

        public void setLastViewed(String key, long id, long viewedId)
        {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getLastViewed already sees the new value.
            prefs().edit().putLong(key + "_" + id, viewedId).apply();
        }

        /** Marks a category as viewed now (its new badge goes away). */
        public void markViewed(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType type, long categoryId)
        {
            // Stored under "viewed_" + the type's string form + "_" + id, with the current
            // wall-clock time in milliseconds as the value.
            prefs().edit().putLong("viewed_" + type + "_" + categoryId, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Returns the live map, not a copy, so callers' puts and removes change this manager's data;
     * being a ConcurrentHashMap, it rejects null keys and values.
     */
    public java.util.Map<String, java.util.Map<Long, Long>> getDataCache()
    {
        return dataCache;
    }

    public java.util.Map<String, java.util.Map<Long, Long>> getUpdateTimeCache()
    {
        return updateTimeCache;
    }

    public interface Listener
    {
        void onUpdate();
    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, when NewBadgeHolder is first
     * loaded by this call.
     */
    public static NetworkManager getInstance()
    {
        return NewBadgeHolder.INSTANCE;
    }

    private static final class NewBadgeHolder
    {
        static final NetworkManager INSTANCE = new NetworkManager();
    }

    /**
     * The two trace sections nest, so they are closed in reverse order of opening.
     */
    private NetworkManager()
    {
        DebugTrace.TraceSection constructTrace = DebugTrace.begin("NetworkManager", " - construct NetworkManager");
        // The print-request flag is read once here; later changes to the test config do not reach
        // NetworkTaskManager through this class.
        NetworkTaskManager.setPrintNetworkRequest((TestConfigHelper.getInstance().isPrintNetworkRequest()));
        this.listeners = new ArrayList<Listener>();
        DebugTrace.TraceSection initTrace = DebugTrace.begin("NetworkManager", " - init (background thread)");
        setupInitCallback();
        initTrace.close();
        constructTrace.close();
    }

    private void setupInitCallback()
    {
        // Raw FutureCallback2, so onSuccess receives Object and casts it to String before passing
        // it on.
        initCallback = new FutureCallback2()
        {
            // Set on success and cleared on failure; initBeautyCircle and updateRuleNotification
            // read it after handleInit has stored it.
            private InitDomainResponse domainResponse;

            @Override
            public void onSuccess(Object result)
            {
                handleInit((String) result);
            }

            public void handleInit(String regid)
            {
                // Must run first, since every later step in this method reads domainResponse.
                domainResponse = YMKInitDomainHandler.getInitResponse();
                // Opened and closed at once, so this section records an empty span.
                DebugTrace.begin("NetworkManager", " - init - InitTask - onSuccess - SettingHelper.setDefaultCountryForNewUser").close();
                DebugTrace.TraceSection trace = DebugTrace.begin("NetworkManager", " - init - InitTask - onSuccess - mNewBadgeState.updateServerValue");
                getNewBadgeState().updateServerValue(domainResponse);
                trace.close();
                QuickLaunchPreferenceHelper.setQuickLaunchSetting(domainResponse.getQuickLaunchSetting());
                initBeautyCircle();
                updateRuleNotification();

                // Any Throwable here, from a failed parse or from missing inviter info, goes to
                // the catch, which passes 0 as the start date. If the inviter date parsed but the
                // main start date did not, setInviterStartDate has already stored the new value,
                // so the fallback reads that fresh date back.
                try {
                    long inviterStartDate = ConsultationModeUnit.dateFormat.parse(domainResponse.getInviterInfo().startDate).getTime();
                    QuickLaunchPreferenceHelper.setInviterStartDate(inviterStartDate);
                    ConsultationModeUnit.updateTimestamps(System.currentTimeMillis(),
                            ConsultationModeUnit.dateFormat.parse(domainResponse.getStartDate()).getTime(),
                            inviterStartDate);
                }
                catch (Throwable ex) {
                    Log.e("NetworkManager", "" + ex);
                    ConsultationModeUnit.updateTimestamps(System.currentTimeMillis(), 0, QuickLaunchPreferenceHelper.getInviterStartDate());
                }
            }


            @Override
            public void onFailure(Throwable propagation)
            {
                // Same fallback as the catch in handleInit: start date 0 and the last stored
                // inviter start date.
                domainResponse = null;
                ConsultationModeUnit.updateTimestamps(System.currentTimeMillis(), 0, QuickLaunchPreferenceHelper.getInviterStartDate());
            }

            void initBeautyCircle()
            {
                try {
                    // Failures are logged and swallowed, so updateRuleNotification still runs
                    // after a failed BeautyCircle setup.
                    BeautyCircleSetup.init(new BeautyCircleConfig.Builder()
                            .downloadPath( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())
                            .serverUrl(YMKNetworkAPI.getServerUrl())
                            .domain(domainResponse.getBeautyCircleDomain())
                            .apiVersion("1.0")
                            .appVersion("38.0")
                            .sdkVersion(String.valueOf(4.0f))
                            .build());
                } catch (Exception e){
                    Log.exception("NetworkManager", e);
                }
            }

            void updateRuleNotification()
            {
                // both flag bits of 5 must be set
                if ((Globals.featureFlags & 5) != 5) {
                    return;
                }
                {
                    // When no response is held, init is skipped, but the last-modified read and
                    // the sync below still run.
                    InitDomainResponse temp = domainResponse;
                    if (temp != null) {
                        RuleNotificationManager.init(temp.getRuleNotificationHost(), domainResponse.getRuleNotificationConfig());
                    }
                }

                // The last-modified time is read before the sync is deferred. With no scheduler
                // given, the Completable runs the sync on the subscribing thread, and errors go to
                // RxActions.defaultObserver.
                final long ruleTime = RuleNotificationManager.getLastModified();
                Completable.fromRunnable(() -> syncRuleNotification(ruleTime)).subscribe(RxActions.defaultObserver());
            }

            private void syncRuleNotification(long ruleTime)
            {
                RuleNotificationManager.sync(LastModifiedRequests.buildLastModifiedRequest(ruleTime));
            }
        };

        // The callback fires when the shared task manager's init future completes; its thread is
        // chosen by FutureUtils.
        FutureUtils.addCallback(NetworkTaskManagerProvider.getTaskManager().getInitFuture(), initCallback);
    }

    /**
     * Duplicates are found with equals, so the same listener is never held twice.
     */
    public synchronized void addListener(Listener listener)
    {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener)
    {
        // Since addListener blocks duplicates, at most one entry matches and is removed.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public synchronized void notifyListeners()
    {
        // Iterates over a copy, so the list can change during the loop without a
        // ConcurrentModificationException. The method stays synchronized, so other threads calling
        // addListener or removeListener wait until every onUpdate has returned.
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onUpdate();
        }
    }

    public NewBadgeState getNewBadgeState()
    {
        // The outer check skips locking once the state exists; the inner check under LOCK ensures
        // that two racing first callers still create only one NewBadgeState.
        if (currentKey == null) {
            synchronized (LOCK) {
                if (currentKey == null) {
                    currentKey = new NewBadgeState(this);
                }
            }
        }
        return currentKey;
    }
}
