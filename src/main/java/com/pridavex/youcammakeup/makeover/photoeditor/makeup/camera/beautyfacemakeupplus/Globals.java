/*
 * Serves as the Android Application object and as a process-wide hub. The constructor and onCreate
 * store the instance that the static getters read (context, storage paths, session fields), so
 * those getters depend on the Application object existing. onCreate registers the heartbeat
 * workers, starts the consultation-mode face-model load and hooks lifecycle callbacks that keep
 * the live-activity list and the EditView slot current. UI work goes through one main-looper
 * Handler, and background work goes to a shared cached pool or to a separate executor. Analytics
 * screen names live in the shared PageTracker and State objects, which resetSession clears
 * together.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import com.pf.common.rx.RxErrorHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.faceme.FaceMeInitHelper;

import io.reactivex.internal.functions.Functions;
import com.pf.heartbeat.PfWorkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat.ChinaNotificationProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat.FlushHeartbeatProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat.LiveHeartbeatProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat.NotificationProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat.OneOnOneRemindProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat.YMKTorterraProvider;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyberlink.beautycircle.model.network.NetworkFeedback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import com.pf.ymk.engine.FaceData;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

/**
 * The application object: global context, UI-thread posting, the list of live activities and
 * the names of the screens the user is on (for analytics).
 */
public class Globals extends Application {

    /** Screens that helpers look up by kind. */
    public enum ActivityType {
        EditView, Notice, WebViewer, SINGLE_TOP_WEB_VIEWER, BeautyTipCategory, BeautyTipFilm,
        BeautyTipOneFilm, ExtraDownloadCategory
    }

    /** Bit set of enabled features (bits 1 and 4: rule notifications). */
    public static int featureFlags = 5;

    /** The faces last detected on the photo of image id sessionId, and the chosen face (-2: none). */
    public volatile long sessionId = -1;
    /**
     * A plain ArrayList that this class never locks; the volatile sessionId and cachedFaceIndex
     * tell which photo and which face its entries belong to.
     */
    public final List<FaceData> cachedFaces = new ArrayList<>();
    /**
     * A value of 0 or more indexes cachedFaces, and -2 marks that no face is chosen.
     */
    public volatile int cachedFaceIndex = -2;

    /**
     * Assigned in both the constructor and onCreate; getInstance returns null before that, and the
     * static helpers that dereference it throw a NullPointerException.
     */
    private static Globals instance;
    /**
     * Bound to the main looper when the class loads, so a post from any thread runs on the UI
     * thread, in the order it was posted.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a new thread whenever every existing thread is busy and reclaims idle
     * ones after its keep-alive; runInBackground, execute and the background Scheduler all share
     * it.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();
    /**
     * Guarded by synchronizing on the list itself; code that loops over it first copies it under
     * that lock.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<Runnable> finishers = new ArrayList<>();
    private static final PageTracker pageTracker = new PageTracker();
    private static final State state = new State();
    private static final RefWatcher refWatcher = new RefWatcher();
    private static NetworkFeedback.FeedbackConfig feedbackConfig;

    /**
     * Core 2, max 4, 30 s keep-alive, unbounded queue. ThreadPoolExecutor grows past the core only
     * when the queue refuses a task, and a LinkedBlockingQueue without a capacity never refuses
     * one, so at most two tasks run at once and the rest wait in order.
     */
    private final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Holds one entry per type, so registering a newer activity of the same type replaces the
     * older one. The lifecycle callbacks write it on the main thread.
     */
    private final Map<ActivityType, Activity> typedActivities = new EnumMap<>(ActivityType.class);
    private EditViewActivity editViewActivity;
    private LauncherActivity launcherActivity;
    private Exporter exporter;
    private Exporter cameraExporter;
    private MakeupItemMetadata makeupItemMetadata;
    private String latestImageId;
    private String pendingPath;
    private String selectedPath;
    private String exportResult;

    /**
     * Sets instance during construction, so getInstance is non-null for anything that runs between
     * construction and onCreate.
     */
    public Globals() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The heartbeat workers (notifications, event flush, live and one-on-one reminders) run from app start.
        for (PfWorkManager.Provider provider : new PfWorkManager.Provider[] {new NotificationProvider(), new ChinaNotificationProvider(),
                new FlushHeartbeatProvider(), new LiveHeartbeatProvider(), new OneOnOneRemindProvider(), new YMKTorterraProvider()}) {
            // onCreate runs once per process, so each provider is registered once for each process
            // start.
            PfWorkManager.getInstance().register(provider);
        }
        // A kiosk (consultation mode) fetches its face model in the background from the start (kept once there).
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode()) {
            // The result is dropped through an empty consumer, and any error goes to
            // RxErrorHandler.ERROR_CONSUMER rather than to the Rx global error handler.
            FaceMeInitHelper.Instance.loadSignature().subscribe(Functions.emptyConsumer(), RxErrorHandler.ERROR_CONSUMER);
        }
        // Only creation and destruction change state here; the other callbacks are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added at creation rather than at start, so stopped screens still in the back
                // stack count in isLastActivity and are finished by finishAllActivity.
                synchronized (activities) { activities.add(activity); }
                // EditViewActivity is the only type filled in automatically; every other
                // ActivityType entry must be set through setActivity.
                if (activity instanceof EditViewActivity) {
                    editViewActivity = (EditViewActivity) activity;
                    typedActivities.put(ActivityType.EditView, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) { activities.remove(activity); }
                // Clears the field only if the dying instance is the one held, so a newer
                // EditViewActivity created before the old one is destroyed stays.
                if (activity == editViewActivity) {
                    editViewActivity = null;
                }
                // Removes the first mapping whose value is this activity, whichever type it was
                // stored under, including entries set through setActivity.
                typedActivities.values().remove(activity);
            }
        });
    }

    /**
     * Returns null until the constructor has run.
     */
    public static Globals getInstance() {
        return instance;
    }

    /** The app's Rx schedulers: background work runs on the app's background pool. */
    public static final class AppSchedulers {
        /**
         * Unlike the top-level AppSchedulers.BACKGROUND, which is Schedulers.io(), this wraps the
         * shared cached pool, so Rx work here shares threads with runInBackground and execute.
         */
        private final Scheduler backgroundScheduler = Schedulers.from(background);

        public Scheduler getBackground() {
            return backgroundScheduler;
        }
    }

    /**
     * One instance per process, and getSchedulers returns it to every caller.
     */
    private static final AppSchedulers schedulers = new AppSchedulers();

    public AppSchedulers getSchedulers() {
        return schedulers;
    }

    public static Application getApplication() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    // ---- threads ----

    public static boolean post(Runnable r) {
        // Returns false when the message can't be queued, as Handler.post does once the looper is
        // quitting.
        return uiHandler.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return uiHandler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        uiHandler.removeCallbacks(r);
    }

    /** Runs at once when called on the UI thread, else posts. */
    public static void runOnUiThread(Runnable r) {
        // Comparing loopers tells whether this is the main thread. If it is, the task finishes
        // before this method returns; if not, it runs later and the caller does not wait.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            uiHandler.post(r);
        }
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void runOnMainThreadDelayed(Runnable r, long delayMillis) {
        // Always posts, even when called on the UI thread, unlike runOnMainThread.
        uiHandler.postDelayed(r, delayMillis);
    }

    public static void postOnUiThread(Runnable r) {
        uiHandler.post(r);
    }

    public static void postToUiThread(Runnable r) {
        uiHandler.post(r);
    }

    public static void postOnUiThreadDelayed(Runnable r, long delayMillis) {
        uiHandler.postDelayed(r, delayMillis);
    }

    /** Posts to the end of the UI queue, after the work already waiting there. */
    public static void runLater(Runnable r) {
        uiHandler.post(r);
    }

    public static void runInBackground(Runnable r) {
        // Never blocks the caller, because the cached pool starts a thread when none is idle.
        background.execute(r);
    }

    public static void execute(Runnable r) {
        background.execute(r);
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /**
     * Returns the same executor as getThreadPoolExecutor.
     */
    public ThreadPoolExecutor getExecutor() {
        return threadPoolExecutor;
    }

    // ---- activities ----

    public static void registerFinisher(Runnable finisher) {
        // Stored in a list, not a set: a finisher registered twice runs twice in
        // finishAllActivity, and each unregister call removes one copy.
        synchronized (finishers) { finishers.add(finisher); }
    }

    public static void unregisterFinisher(Runnable finisher) {
        synchronized (finishers) { finishers.remove(finisher); }
    }

    public static boolean isLastActivity(Activity activity) {
        synchronized (activities) {
            // True only when exactly one activity is alive and it is this one; an empty list or
            // any other screen gives false.
            return activities.size() == 1 && activities.get(0) == activity;
        }
    }

    /** Finishes every live activity and runs the registered finishers. */
    public static void finishAllActivity() {
        List<Runnable> pending;
        // Copies the list under the lock and runs the finishers outside it, so a finisher can
        // register or unregister finishers while the loop runs.
        synchronized (finishers) { pending = new ArrayList<>(finishers); }
        // Finishers run first, while every activity is still alive.
        for (Runnable r : pending) {
            r.run();
        }
        List<Activity> live;
        // Loops over a copy, so the lifecycle callbacks can change the list while the loop runs.
        synchronized (activities) { live = new ArrayList<>(activities); }
        for (Activity a : live) {
            // Skips screens that are already finishing, so finish is not called twice on them.
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    public static void finishAllActivities() {
        finishAllActivity();
    }

    /** Drops the live screens and the editing state before a restart. */
    public static void releaseAll() {
        // finish only schedules the teardown, so the session fields are cleared before those
        // screens are actually destroyed.
        finishAllActivity();
        clearEditSession();
    }

    public static void clearEditSession() {
        // Does nothing before the Application exists. Only the three path fields are reset; the
        // exporters, the metadata and latestImageId stay.
        if (instance != null) {
            instance.pendingPath = null;
            instance.selectedPath = null;
            instance.exportResult = null;
        }
    }

    public Activity getActivity(ActivityType type) {
        // Null when no screen of that type is registered, or after its activity has been
        // destroyed.
        return typedActivities.get(type);
    }

    public void setActivity(ActivityType type, Activity activity) {
        // A null activity clears the slot, so callers unregister with setActivity(type, null).
        if (activity == null) {
            typedActivities.remove(type);
        } else {
            typedActivities.put(type, activity);
        }
    }

    public EditViewActivity getEditViewActivity() {
        return editViewActivity;
    }

    public void setLauncherActivity(LauncherActivity activity) {
        launcherActivity = activity;
    }

    // ---- editing ----

    public synchronized Exporter getExporter() {
        // Created on first call. Locking on the Globals instance makes concurrent first calls
        // share one Exporter.
        if (exporter == null) {
            exporter = new Exporter();
        }
        return exporter;
    }

    public synchronized Exporter getCameraExporter() {
        // A second Exporter, separate from the one getExporter returns, also created on first use.
        if (cameraExporter == null) {
            cameraExporter = new Exporter();
        }
        return cameraExporter;
    }

    public synchronized MakeupItemMetadata getMakeupItemMetadata() {
        return makeupItemMetadata;
    }

    public void setLatestImageId(long imageId) {
        // Stored as a decimal string, so both overloads leave the same form; 42 becomes "42".
        latestImageId = String.valueOf(imageId);
    }

    public void setLatestImageId(String imageId) {
        latestImageId = imageId;
    }

    public void setPendingPath(String path) {
        pendingPath = path;
    }

    public void setSelectedPath(String path) {
        selectedPath = path;
    }

    public void setExportResult(String path) {
        exportResult = path;
    }

    /** How-to videos are off in the kiosk's locked mode only; normal runs show them. */
    public boolean isHowToDisabled() {
        return false;
    }

    // ---- storage ----

    public static String getWorkingDirectory() {
        // Only builds a path under the app's internal files directory; the folder itself is not
        // created here.
        return new File(instance.getFilesDir(), "working").getPath();
    }

    public static String getStoragePath() {
        return instance.getFilesDir().getPath();
    }

    public static String getWorkFolderPath() {
        return getWorkingDirectory();
    }

    public static String getTempFolderPath() {
        // Builds a path under the internal cache directory without creating the folder.
        return new File(instance.getCacheDir(), "temp").getPath();
    }

    public static String getFileCachePath() {
        return instance.getCacheDir().getPath();
    }

    public static String getExternalFileCachePath() {
        File dir = instance.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, and the internal
        // cache directory is used instead.
        return (dir != null ? dir : instance.getCacheDir()).getPath();
    }

    /** The most memory the app may use, in kilobytes (the unit DeviceCapabilities compares). */
    public static Integer getMaxMemory() {
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes: 268435456 becomes 262144. If
        // the runtime reports no limit (Long.MAX_VALUE), the int cast keeps the low 32 bits of the
        // quotient, which gives -1.
        return (int) (Runtime.getRuntime().maxMemory() / 1024);
    }

    // ---- screen names for analytics ----

    public void setPausedViewName(String name) {
        // Several setters write the same State field, and the last write wins. pausedView is
        // written by setPausedViewName, setLastViewName and onViewPaused. lastPage is written by
        // setLastPage, setLastPageName, setActivePage and onPagePaused. pausedActivity is written
        // by setPausedActivityName, setPausedActivity and onActivityPaused.
        state.pausedView = name;
    }

    public void setLastPage(String name) {
        state.lastPage = name;
    }

    public void setPausedActivityName(String name) {
        state.pausedActivity = name;
    }

    public void setPausedActivity(String name) {
        state.pausedActivity = name;
    }

    /**
     * The only setter here that writes the PageTracker rather than State.
     */
    public void setPageName(String name) {
        pageTracker.setPageName(name);
    }

    public void setLastViewName(String name) {
        state.pausedView = name;
    }

    public void setLastPageName(String name) {
        state.lastPage = name;
    }

    public void setCurrentActivityName(String name) {
        state.currentActivity = name;
    }

    public void setActivePage(String name) {
        state.lastPage = name;
    }

    public void onActivityPaused(String name) {
        // Not a lifecycle callback: it takes a screen name and only records it.
        state.pausedActivity = name;
    }

    public void onViewPaused(String name) {
        state.pausedView = name;
    }

    public void onPagePaused(String name) {
        state.lastPage = name;
    }

    /**
     * Writes the same field as State.setCurrentScreen.
     */
    public void setCurrentView(String name) {
        state.currentScreen = name;
    }

    public void setCurrentAction(String name) {
        state.currentAction = name;
    }

    public static PageTracker getPageTracker() {
        return pageTracker;
    }

    public static State getState() {
        return state;
    }

    /** Starts a new analytics session: the page names of the old one are dropped. */
    public static void resetSession() {
        // Clears the PageTracker and all six State fields. Each write is volatile, but the reset
        // as a whole is not atomic, so a reader during it can see a mix of old and cleared names.
        pageTracker.setPageName(null);
        // A chained assignment that sets all four fields to null, right to left.
        state.pausedView = state.lastPage = state.pausedActivity = state.currentActivity = null;
        state.currentScreen = state.currentAction = null;
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    /**
     * Built once on first call; the class lock makes concurrent first calls share one config.
     */
    public static synchronized NetworkFeedback.FeedbackConfig getFeedbackConfig() {
        if (feedbackConfig == null) {
            feedbackConfig = new NetworkFeedback.FeedbackConfig();
        }
        return feedbackConfig;
    }

    public static final class PageTracker {
        /**
         * Volatile, so a name set on one thread is seen by readers on other threads without
         * locking.
         */
        private volatile String pageName;

        public void setPageName(String name) {
            pageName = name;
        }

        public String getPageName() {
            return pageName;
        }
    }

    public static final class State {
        /**
         * Package-private with no getters in this class; they are written through Globals's
         * setters and setCurrentScreen.
         */
        volatile String pausedView;
        volatile String lastPage;
        volatile String pausedActivity;
        volatile String currentActivity;
        volatile String currentScreen;
        volatile String currentAction;

        public void setCurrentScreen(String name) {
            currentScreen = name;
        }
    }

    /** Keeps weak references to finished screens, so leaks can be looked at in a debugger. */
    public static final class RefWatcher {
        /**
         * Holds only weak references, so watched objects can still be collected; the method's lock
         * guards the list.
         */
        private final List<WeakReference<Object>> watched = new ArrayList<>();

        public synchronized void watch(Object o) {
            watched.add(new WeakReference<>(o));
            // Runs after the add, on every watch call, and drops the cleared references. It walks
            // backward so removing one index doesn't shift entries not yet checked.
            for (int i = watched.size() - 1; i >= 0; i--) {
                if (watched.get(i).get() == null) {
                    watched.remove(i);
                }
            }
        }
    }
}
