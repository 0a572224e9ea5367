/*
 * Drives the launcher screen's ad. create returns an active helper only when AdController reports
 * ads enabled, and otherwise one that does nothing. The active helper checks in observeLoaded
 * whether the native ad is loaded and attaches it into the view's adContainer. On show it either
 * releases the ad at once or starts a shared 30-second timer whose runnable releases it. release
 * should be called last.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ZipUploadRequests;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Launcher Ad Helper
 */

public abstract class LauncherAdHelper {

    @NonNull
    public static LauncherAdHelper create(@NonNull final Fragment fragment) {
        // As shown, isAdsEnabled returns false, so this always yields the no-op helper.
        if (!AdController.isAdsEnabled()) {
            return new NoopLauncherAd();
        } else {
            return new ActiveLauncherAd(fragment);
        }
    }

    public abstract void onShow();

    public abstract void onHide();

    public abstract void release();

    @Nullable
    public abstract Observable<Boolean> observeLoaded();

    public abstract void attachView(@NonNull final View rootView);

    private static class ActiveLauncherAd extends LauncherAdHelper {
        // 30-second timer shared by all launcher ads
        private static final ZipUploadRequests timer = new ZipUploadRequests(30000L);
        private final Fragment mFragment;
        /**
         * Size 1 replays only the latest result to late subscribers.
         */
        private final ReplaySubject<Boolean> resultSubject = ReplaySubject.createWithSize(1);
        private boolean adReady;
        private boolean adShown;
        /**
         * When set, onShow releases the ad at once instead of timing it, and clears the flag.
         */
        private boolean pendingRun;
        private boolean visible;
        @Nullable
        private AdController adController = new AdController();

        private final AdCallback adCallback = new AdCallback() {
        };

        private final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                //release the ad when the time is up
                if (adController != null && PermissionChecker.check(mFragment).pass()) {
                    adController.release();
                }
            }
        };

        public ActiveLauncherAd(Fragment frag) {
            mFragment = frag;
            // The timer is static, so each new helper replaces the runnable of the one before it.
            timer.setRunnable(showRunnable);
        }

        @Nullable
        @Override
        public Observable<Boolean> observeLoaded() {
            // Uses a null activity, then drops the callback at once, so only the ad's state right
            // now is checked below.
            adController.initAds(null, adCallback, AdParams.getNativeParams(), false);
            adController.removeCallback(adCallback);
            com.pfAD.AdUnit ad = adController.getAd();
            // A loaded ad sets adShown and emits nothing; otherwise false is emitted unless ads
            // are disabled, and the subject replays it to later subscribers.
            if (ad != null && ad.isLoaded()) {
                adShown = true;
            } else {
                if (!AdController.isAdsDisabled()) {
                    resultSubject.onNext(false);
                }
            }
            return resultSubject;
        }

        private static void logEvent(String action) {
        }

        public void attachView(@NonNull View rootView) {
            ViewGroup adContainer = (ViewGroup) rootView.findViewById(R.id.adContainer);
            if (AdController.isAdsEnabled() && adController != null) {
                adController.attachAd(adContainer, rootView, 0);
                if (adShown) {
                    adController.setCallback(adCallback);
                }
            }
        }

        @Override
        public void onShow() {
            logEvent("Launcher Show");
            visible = true;
            if (adController == null) {
                return;
            }
            // Cancelling first keeps the timer from firing the same release again later.
            if (pendingRun) {
                pendingRun = false;
                timer.cancel();
                showRunnable.run();
            } else {
                if (adReady) {
                    startTimerIfReady();
                } else {
                    adController.setCallback(adCallback);
                }
            }
        }

        /**
         * Both flags must hold: a hidden screen or an unready ad leaves the timer stopped.
         */
        private void startTimerIfReady() {
            if (visible && adReady) {
                timer.start();
            }
        }

        @Override
        public void onHide() {
            visible = false;
            logEvent("Launcher Hide");
            timer.pause();
        }

        @Override
        public void release() {
            if (adController != null) {
                adController.detach(null);
                adController = null;
            }
            // Clearing the shared timer's runnable keeps a later tick from reaching this released
            // helper.
            timer.setRunnable(null);
        }
    }

    private static class NoopLauncherAd extends LauncherAdHelper {

        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }

        @Override
        public void release() {
        }

        @Nullable
        @Override
        public Observable<Boolean> observeLoaded() {
            // Returns null rather than an observable, so callers must check before subscribing.
            return null;
        }

        @Override
        public void attachView(@NonNull View rootView) {

        }
    }
}
