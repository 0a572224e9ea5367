/*
 * Gives callers a fixed ad facade. Each method either does nothing or returns a fixed result, so
 * ads read as neither enabled nor disabled, nothing is ever loaded, and both getInstance and from
 * yield null. The one method with an effect is runWhenInitialized, which runs its task at once on
 * the calling thread. findSpec hands back the shared default spec, and getAdSetting returns a new
 * empty setting.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pfAD.PFADInitParam;

public class AdController {
    /**
     * Passed to playAnimation, which ignores it.
     */
    public enum AnimationType {
        SCALE,
        FADE_IN,
        NONE
    }

    public static void postTask(Runnable runnable) {
    }

    public static boolean isSpecEnabled(String adSpec) {
        return false;
    }

    /**
     * Any name, null included, maps to the same shared DEFAULT object, so changing its fields
     * affects every caller.
     */
    public static AdParams.AdSpec findSpec(String adSpec) {
        return AdParams.AdSpec.DEFAULT;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isAdsDisabled() {
        return false;
    }

    public static boolean isAdsEnabled() {
        return false;
    }

    /**
     * Callers must handle null; from forwards this result unchanged.
     */
    public static AdController getInstance(Activity activity) {
        return null;
    }

    /**
     * The activity and flag are ignored and no listener is stored, so listener2 is never called
     * back.
     */
    public void initAds(Activity activity, AdParams.AdListener2 listener2, PFADInitParam pFADInitParam, boolean z) {
    }

    public void setCallback(AdCallback callback) {
    }

    public void removeCallback(AdCallback callback) {
    }

    public void detach(Activity activity) {
    }

    public void resume() {
    }

    public void setVisible(boolean visible) {

    }

    public void stop() {

    }

    public void requestAd(AdParams.AdListener2 listener2, PFADInitParam pFADInitParam, Activity activity) {
    }

    public View getAdView() {
        return null;
    }

    public void loadAds() {
    }

    public com.pfAD.AdUnit getAd() {
        return null;
    }

    public void release() {
    }

    public void startLoading() {
    }

    public void attachAd(ViewGroup viewGroup, View view, int i) {
    }

    public void showAd(ViewGroup viewGroup, int i) {
    }

    public void hideAd() {
    }

    public void playAnimation(AnimationType animationType) {
    }

    /** No ad is ever loaded here. */
    public static boolean isLoaded(String adUnit) {
        return false;
    }

    /** Ads need no start-up here: the task runs at once. */
    public static void runWhenInitialized(Runnable task) {
        // A null task throws NullPointerException here.
        task.run();
    }

    public static AdController from(Activity activity) {
        return getInstance(activity);
    }

    /** The launcher banner's ad setting; empty, as no ad service is configured. */
    public static AdParams.Setting getAdSetting(String name) {
        // A new object per call, so callers can change it without touching other callers' copies.
        return new AdParams.Setting();
    }

    public AdHolder getAdHolder() {
        return null;
    }

    public void attach(ViewGroup container, int layoutId) {
    }

    public void setAdCallback(AdCallback callback) {
    }

    public void loadAd(AdParams.Listener listener, PFADInitParam param, Activity activity) {
    }

    /** A loaded ad waiting to be shown. */
    public interface AdHolder {
        boolean isReady();
    }
}
