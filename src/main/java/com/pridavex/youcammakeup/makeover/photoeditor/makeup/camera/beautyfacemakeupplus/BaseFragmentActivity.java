/*
 * Forms the base screen: each lifecycle callback is forwarded to a Support helper that owns the
 * screen's disposables, a replayed stream of the activity, a click guard and one reusable busy
 * dialog, while a BillingActivityHelper shows subscription notices. The busy and session calls on
 * the activity all end in Support.showBusyIndicator, so callers share the same open dialog until
 * hideBusyIndicator or destroy closes it. Back presses pass first through a stack of queued
 * actions, then the helper, then the platform.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.perfectcorp.billing.BillingManager;
import com.pf.common.utility.ClickGuard;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ActivitySupport;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BusyDialogSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BusyIndicator;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SessionFactory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.OptionDialog;

public class BaseFragmentActivity extends FragmentActivity implements ActivityHost
{
    /**
     * Created and shown by initRateDialog at most once per activity instance; kept so later calls
     * do nothing.
     */
    private OptionDialog rateDialog;

    /**
     * Built in the field initializer so it exists before onCreate; the same object also serves as
     * the session factory below.
     */
    protected final Support support = new Support(this);
    /** Makes the busy sessions of this screen. */
    protected final SessionFactory sessionFactory = support;
    /** Billing for this screen (the subscription notices; no store is reachable). */
    protected final BillingActivityHelper billingHelper = new BillingActivityHelper(this) {
        // Forwards to the activity so billing code uses the same shared busy dialog as the rest of
        // the screen.
        @Override
        public Session getSession() {
            return BaseFragmentActivity.this.getSession();
        }

        // The timeout and retry arrive as the delay and priority of newSession(long, int), which
        // in Support opens the dialog with no delay.
        @Override
        public Session createSession(long timeout, int retry) {
            return newSession(timeout, retry);
        }
    };
    /**
     * Set before super.onPause and cleared after super.onResume, so while either super call runs
     * the flag still reads true.
     */
    private boolean paused;

    /** Between onPause and the next onResume. */
    public boolean isPaused() {
        return paused;
    }

    public Support getSupport() {
        return support;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        support.handleCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        support.handleResume();
    }

    @Override
    protected void onPause() {
        // The flag and the helper are updated before the platform pause runs, matching the
        // ordering of the paused flag.
        paused = true;
        support.handlePause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed, the busy dialog closed and the activity stream completed
        // while the window still exists.
        support.handleDestroy();
        super.onDestroy();
    }

    public BusyIndicator showBusyIndicator() {
        // Opens the busy dialog at once with priority 0, or reuses the one already open.
        return support.showBusyIndicator(0L, 0);
    }

    public BusyIndicator showBusyIndicator(long delayMillis, int priority) {
        return support.showBusyIndicator(delayMillis, priority);
    }

    public void hideBusyIndicator() {
        support.hideBusyIndicator();
    }

    /**
     * Despite the name this opens the shared busy dialog, as every session getter below does;
     * hideBusyIndicator dismisses it.
     */
    public Session getSession() {
        return support.getSession();
    }

    public Session getBusySession() {
        return support.getViewSession();
    }

    /**
     * newSession, openSession and startSession all return the same dialog object while one is
     * open, so closing one result closes it for every holder.
     */
    public Session newSession() {
        return support.newSession();
    }

    public Session newSession(long delayMillis, int priority) {
        return support.newSession(delayMillis, priority);
    }

    public Session openSession() {
        return support.newSession();
    }

    public Session openSession(long delayMillis, int priority) {
        return support.newSession(delayMillis, priority);
    }

    public Session startSession(long delayMillis, int priority) {
        return support.startSession(delayMillis, priority);
    }

    @Override
    public void addDisposable(Disposable d) {
        support.addDisposable(d);
    }

    @Override
    public void removeDisposable(Disposable d) {
        support.removeDisposable(d);
    }

    @Override
    public Observable<Activity> getActivity() {
        return support.getActivity();
    }

    @Override
    public boolean postToUi(Runnable runnable) {
        // Returns false and drops the runnable once the activity is finishing.
        return support.postToUi(runnable);
    }

    @Override
    public Session emptySession() {
        return support.emptySession();
    }

    public ClickGuard getClickGuard() {
        return support.getClickGuard();
    }

    public void showToast(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    // ---- back press actions ----

    private final java.util.ArrayDeque<Object> backPressActions = new java.util.ArrayDeque<>();

    /** A back press first runs (or disposes) the last action added, instead of leaving. */
    public void addBackPressAction(Runnable action) {
        // Actions are kept last-in-first-out: after adding A then B, the first back press runs B,
        // the second runs A, and the third falls through to the helper and the platform.
        backPressActions.push(action);
    }

    public void addBackPressAction(Disposable action) {
        backPressActions.push(action);
    }

    public void removeBackPressAction(Disposable action) {
        // Removes the first matching entry; a Disposable already polled and disposed by a back
        // press is no longer there, so removing it then does nothing.
        backPressActions.remove(action);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * BACK (also the close and up buttons): a queued back action runs (or is disposed), else the
     * support helper may take it, else the screen goes back.
     */
    public void handleBackPress() {
        // Only one action is taken per press, and it is removed from the stack before it runs.
        Object action = backPressActions.poll();
        if (action instanceof Runnable) {
            ((Runnable) action).run();
        } else if (action instanceof Disposable) {
            ((Disposable) action).dispose();
        } else if (!support.tryConsumeBackPress()) {
            // The platform back runs only when no action was queued and the helper did not consume
            // the press.
            handleBackPressed();
        }
    }

    /** The screen goes back; true once handled. */
    protected boolean handleBackPressed() {
        // handleBackPress and goBack ignore the returned value.
        super.onBackPressed();
        return true;
    }

    /** The screen goes back at once (subclasses that filter back presses call this to leave). */
    protected void goBack() {
        handleBackPressed();
    }

    /** Closes the screen. */
    protected void closePage() {
        finish();
    }

    public void initRateDialog() {
        if (rateDialog != null)
            return;
        // createRateDialog shows the dialog as it builds it, so this displays it on the first call
        // only.
        rateDialog = createRateDialog(this);
    }
    public static OptionDialog createRateDialog(final Activity activity) {
        // The dialog is shown before return; the caller does not need to call show.
        OptionDialog rateDialog = new OptionDialog(activity);
        rateDialog.setChoiceListener(new OptionDialog.ChoiceListener() {
            @Override
            public void onAccept() {
                // Accepting opens the rating page but sets no stored flag here.
                RedirectHelper.openRatePage((Context) activity);
            }

            @Override
            public void onDecline() {
                // Declining stores HAS_RATE_THIS_APP only when the logger allows recording a
                // rating.
                if (AnalyticsLogger.canRecordRating(activity)) {
                    PreferenceHelper.putBoolean("HAS_RATE_THIS_APP", true);
                }
            }
        });
        rateDialog.show();
        return rateDialog;
    }

    @Deprecated
    public boolean shouldFinishOnExit() {
        return false;
    }

    @Deprecated
    public boolean isFinishBlocked() {
        return false;
    }

    @Deprecated
    public boolean finishIfNeeded() {
        // With both hooks returning false by default, this finishes only when the activity is not
        // the root of its task.
        boolean finish = isFinishBlocked() || ! isTaskRoot() || shouldFinishOnExit();
        if (finish) {
            finish();
        }

        return finish;
    }

    /**
     * What every screen shares: its disposables, busy sessions, the activity once it is created,
     * a click guard and the subscription prompts. Screens that do not extend this class hold one
     * and forward their lifecycle calls to it.
     */
    public static class Support implements ActivitySupport {
        /**
         * Static and volatile: one flag shared by every screen and readable from any thread, true
         * from when a subscription dialog is shown until it is dismissed.
         */
        private static volatile boolean subscriptionPromptShown;

        private final Activity activity;
        /**
         * Everything added here is disposed on destroy; with RxJava, anything added after that is
         * disposed right away.
         */
        private final CompositeDisposable disposables = new CompositeDisposable();
        /**
         * A BehaviorSubject replays its last value, so subscribers arriving after onCreate still
         * get the activity; after destroy they get only completion.
         */
        private final BehaviorSubject<Activity> activitySubject = BehaviorSubject.create();
        /**
         * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
         * them.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ClickGuard clickGuard = new ClickGuard();
        /**
         * At most one tracked busy dialog; replaced when no longer open and cleared by close.
         */
        private BusyDialogSession busySession;
        private boolean ready;
        private boolean resumed;
        /**
         * When false, busy requests get an untracked dialog that close and tryConsumeBackPress
         * never see.
         */
        private boolean enabled = true;

        public Support(Activity activity) {
            this.activity = activity;
        }

        public void handleCreate(Bundle savedInstanceState) {
            activitySubject.onNext(activity);
        }

        public void handleResume() {
            resumed = true;
        }

        public void handlePause() {
            resumed = false;
        }

        public void handleDestroy() {
            // Cleared first so isActivityReady reports false once destruction starts.
            ready = false;
            close();
            disposables.dispose();
            activitySubject.onComplete();
        }

        public void saveState(Bundle outState) {
        }

        /** The screen counts as ready once its window first gets the focus. */
        public void onWindowFocusChanged(boolean hasFocus) {
            if (hasFocus) {
                ready = true;
            }
        }

        public boolean isActivityReady() {
            // True while resumed, and also from first focus until destroy, even while paused in
            // between.
            return ready || resumed;
        }

        /** A back press closes an open busy session instead of leaving the screen. */
        public boolean tryConsumeBackPress() {
            // Returns true while the dialog shows without closing it, so the press is swallowed
            // and the screen stays.
            if (busySession != null && busySession.isShowing()) {
                return true;
            }
            return false;
        }

        public void startFlurrySession() {
            // Records the screen's simple class name in Globals as the current one;
            // stopFlurrySession records it as the paused one.
            Globals.getInstance().setCurrentActivityName(activity.getClass().getSimpleName());
        }

        public void stopFlurrySession() {
            Globals.getInstance().setPausedActivityName(activity.getClass().getSimpleName());
        }

        @Override
        public void addDisposable(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void removeDisposable(Disposable d) {
            disposables.remove(d);
        }

        @Override
        public Observable<Activity> getActivity() {
            return activitySubject;
        }

        @Override
        public ClickGuard getClickGuard() {
            return clickGuard;
        }

        @Override
        public boolean postToUi(Runnable runnable) {
            // Finishing is checked first, so nothing is posted for a closing activity; otherwise
            // Handler.post's result is returned, which is false when the looper is quitting.
            return !activity.isFinishing() && handler.post(runnable);
        }

        // ---- busy sessions ----

        public BusyIndicator showBusyIndicator(long delayMillis, int priority) {
            // A fresh dialog is returned and no reference to it is kept.
            if (!enabled) {
                return new BusyDialogSession(activity, delayMillis);
            }
            // A closed or never-made dialog is replaced by one using this call's delay; an open
            // one is reused, so a later delay is ignored. Example: a call with 500 ms then a call
            // with 0 both get the 500 ms dialog.
            if (busySession == null || !busySession.isOpen()) {
                busySession = new BusyDialogSession(activity, delayMillis);
            }
            // open is called on every request, including on a reused dialog.
            busySession.open();
            return busySession;
        }

        public void hideBusyIndicator() {
            close();
        }

        public Session startSession(long delayMillis, int priority) {
            return showBusyIndicator(delayMillis, priority);
        }

        public Session createSession(long delayMillis, int priority) {
            return showBusyIndicator(delayMillis, priority);
        }

        @Override
        public Session newSession(long opId, int priority) {
            return showBusyIndicator(0L, priority);
        }

        public Session newSession() {
            return showBusyIndicator(0L, 0);
        }

        public Session openSession() {
            return newSession();
        }

        /** Whether the busy indicator may be shown. */
        public void setEnabled(boolean enabled) {
            // Disabling also closes the tracked dialog at once.
            this.enabled = enabled;
            if (!enabled) {
                close();
            }
        }

        /** A kiosk or exclusive mode is on: links from outside are not followed. */
        public static boolean isInSpecialMode() {
            // True if either the consultation mode or the exclusive mode is on.
            return com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.isConsultationMode()
                    || com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit.isActive();
        }

        @Override
        public Session emptySession() {
            // Session.NONE is a shared constant, not a new session per call.
            return Session.NONE;
        }

        public Session getSession() {
            return showBusyIndicator(0L, 0);
        }

        public ViewSession getViewSession() {
            // The cast is needed because showBusyIndicator is typed as BusyIndicator.
            return (ViewSession) showBusyIndicator(0L, 0);
        }

        @Override
        public void close() {
            // Closes and forgets the dialog, so the next busy request builds a new one.
            if (busySession != null) {
                busySession.close();
                busySession = null;
            }
        }

        // ---- subscription ----

        public static boolean isSubscriptionPromptShown() {
            return subscriptionPromptShown;
        }

        /**
         * Tells a user who had a subscription (credentials kept) but is no longer unlocked that it
         * ran out.
         */
        public static void checkSubscriptionExpiry(Activity activity) {
            IAPInfo info = IAPInfo.getInstance();
            // Shows only when a purchase is on record but premium is not unlocked; users who never
            // bought see nothing.
            if (info.isPurchased() && !info.isIapUnlocked()) {
                BillingActivityHelper.showSubscriptionExpired(activity, null, false);
            }
        }
    }

    /**
     * Billing for a screen: the purchase listener, the action to run after subscribing and the
     * subscription notices. No store is reachable here, so no purchase ever completes.
     */
    public abstract static class BillingActivityHelper {
        private final Activity activity;
        /**
         * Held until cancelPurchaseInfo clears it or another callback replaces it.
         */
        private BillingManager.BillingCallback billingCallback;
        private Runnable afterSubscribeAction;

        public BillingActivityHelper(Activity activity) {
            this.activity = activity;
        }

        public abstract Session getSession();

        public abstract Session createSession(long timeout, int retry);

        public void onBillingResult(BillingManager.BillingCallback callback) {
            billingCallback = callback;
        }

        public void setAfterSubscribeAction(Runnable action) {
            afterSubscribeAction = action;
        }

        /** Drops the pending purchase listener when the screen goes to the background. */
        public void cancelPurchaseInfo() {
            billingCallback = null;
        }

        public static void showSubscriptionExpired(Activity activity, Runnable onClose, boolean force) {
            // Both public notices funnel into subscriptionDialog with a fixed message.
            subscriptionDialog(activity, "Your subscription has expired.", onClose);
        }

        public static void showSubscriptionNotice(Activity activity, boolean force) {
            subscriptionDialog(activity, "Subscribe to unlock all premium items.", null);
        }

        private static void subscriptionDialog(Activity activity, String message, Runnable onClose) {
            // Returns quietly, without setting the prompt flag, when there is no activity or it is
            // finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Set before show so other screens see the prompt as up even before it draws.
            Support.subscriptionPromptShown = true;
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(dialog -> {
                        // Cleared on any dismissal, whether by OK, back or an outside touch, and
                        // only then runs onClose.
                        Support.subscriptionPromptShown = false;
                        if (onClose != null) {
                            onClose.run();
                        }
                    })
                    .show();
        }
    }
}
