package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Store pages (this app's, for rating and upgrades, or another app's, with the campaign that sent
 * the user there) and simple named analytics events.
 */
public final class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";

    /** The store's web page of an app; its id goes in the "id" query value. */
    public static final String STORE_URL = "https://play.google.com/store/apps/details";
    private static final String MARKET_URL = "market://details";

    private static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    private AnalyticsLogger() {
    }

    public static AnalyticsLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name) {
        Log.d(TAG, "event " + name);
    }

    public static void logFeature(String feature) {
        Log.d(TAG, "feature " + feature);
    }

    /** Rating is recorded only when a store app can take the user there. */
    public static boolean canRecordRating(Activity activity) {
        return activity != null && storeIntent(activity.getPackageName(), null).resolveActivity(activity.getPackageManager()) != null;
    }

    public static boolean openRatingStore(Activity activity) {
        return openStorePage(activity);
    }

    /** This app's store page; false when no store or browser could open it. */
    public static boolean openStorePage(Activity activity) {
        return open(activity, activity.getPackageName(), null);
    }

    public static void launchUpgrade(Activity activity) {
        openStorePage(activity);
    }

    /** Another app's store page, with where the user came from as the referrer. */
    public static void log(Activity activity, String packageName, String source, String medium) {
        open(activity, packageName, referrer(source, medium));
    }

    public static void logEvent(Activity activity, String packageName, String source, String medium) {
        log(activity, packageName, source, medium);
    }

    /** The app to share to is not installed: its store page is opened instead. */
    public static void openFallback(Activity activity, String packageName, String source, String medium) {
        log(activity, packageName, source, medium);
    }

    private static String referrer(String source, String medium) {
        return "utm_source=" + source + (medium == null || medium.isEmpty() ? "" : "&utm_medium=" + medium);
    }

    private static Intent storeIntent(String packageName, String referrer) {
        Uri.Builder uri = Uri.parse(MARKET_URL).buildUpon().appendQueryParameter("id", packageName);
        if (referrer != null) {
            uri.appendQueryParameter("referrer", referrer);
        }
        return new Intent(Intent.ACTION_VIEW, uri.build());
    }

    private static boolean open(Activity activity, String packageName, String referrer) {
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivity(storeIntent(packageName, referrer));
            return true;
        } catch (ActivityNotFoundException e) {
            Uri.Builder web = Uri.parse(STORE_URL).buildUpon().appendQueryParameter("id", packageName);
            if (referrer != null) {
                web.appendQueryParameter("referrer", referrer);
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, web.build()));
                return true;
            } catch (ActivityNotFoundException ignored) {
                return false;
            }
        }
    }
}
