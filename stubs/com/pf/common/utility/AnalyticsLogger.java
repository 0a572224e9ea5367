// Stand-in for the maker's common library (com.pf.common): store pages with a campaign referrer
// (source/medium), rating, upgrades, and event logging (to the log; no analytics service here).
package com.pf.common.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pf.common.android.PackageUtils;

public final class AnalyticsLogger {
    public static final String STORE_URL = "https://play.google.com/store/apps/details";
    private static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    private AnalyticsLogger() {
    }

    public static AnalyticsLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        Log.i("AnalyticsLogger", "event: " + event);
    }

    public static void logFeature(String feature) {
        Log.i("AnalyticsLogger", "feature: " + feature);
    }

    /** Opens the package's store page, the referrer naming source and medium. */
    public static void openStore(Activity activity, String packageName, String source, String medium) {
        PackageUtils.openStore(activity, packageName, source, medium);
    }

    public static void log(Activity activity, String packageName, String source, String medium) {
        openStore(activity, packageName, source, medium);
    }

    public static void logEvent(Activity activity, String packageName, String source, String medium) {
        openStore(activity, packageName, source, medium);
    }

    /** The store page in a browser (when the package's app cannot take the action). */
    public static void openFallback(Activity activity, String packageName, String source, String medium) {
        String referrer = Uri.encode("utm_source=" + source + "&utm_medium=" + medium);
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(STORE_URL + "?id=" + packageName + "&referrer=" + referrer)));
    }

    /** Opens this app's store page; true when a store or browser took it. */
    public static boolean openStorePage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + "?id=" + activity.getPackageName())));
                return true;
            } catch (ActivityNotFoundException e2) {
                return false;
            }
        }
    }

    public static boolean openRatingStore(Activity activity) {
        return openStorePage(activity);
    }

    public static boolean launchUpgrade(Activity activity) {
        return openStorePage(activity);
    }

    /** A rating can be recorded when the store app is there to take it. */
    public static boolean canRecordRating(Activity activity) {
        return PackageUtils.isInstalled(activity, "com.android.vending");
    }
}
