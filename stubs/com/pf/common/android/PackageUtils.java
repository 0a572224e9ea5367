// Stand-in for the maker's common library (com.pf.common): package, store and build-kind queries.
package com.pf.common.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.pf.common.AppContext;

import java.util.List;
import java.util.Locale;

public final class PackageUtils {
    private static final String STORE_PACKAGE = "com.android.vending";

    private PackageUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A beta build carries ".beta" at the end of its package name. */
    public static boolean isBetaPackage(Context context) {
        return context.getPackageName().endsWith(".beta");
    }

    public static boolean isMakeupCamera() {
        return AppContext.get().getPackageName().contains("makeup.camera");
    }

    /** A consultation (kiosk) build carries "consultation" in its package name. */
    public static boolean isConsultationApp() {
        return AppContext.get().getPackageName().contains("consultation");
    }

    /** A kiosk device runs the app pinned in lock-task mode. */
    public static boolean isKioskDevice() {
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }

    /** The Android release is older than the app still fully supports (Lollipop). */
    public static boolean isObsoleteVersion() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** Store updates cannot be offered when the Play Store is not installed. */
    public static boolean isStoreUpdateBlocked() {
        return !isInstalled(AppContext.get(), STORE_PACKAGE);
    }

    /** The web shop serves the United States. */
    public static boolean isShopSupported() {
        return Locale.US.getCountry().equals(Locale.getDefault().getCountry());
    }

    public static ActivityInfo findActivity(PackageManager pm, String packageName, String action, String mimeType) {
        return findActivity(pm, packageName, action, null, mimeType);
    }

    /** The first activity of the package that handles the action (and category) for the mime type, or null. */
    public static ActivityInfo findActivity(PackageManager pm, String packageName, String action, String category, String mimeType) {
        Intent intent = new Intent(action).setPackage(packageName);
        if (category != null) {
            intent.addCategory(category);
        }
        if (mimeType != null) {
            intent.setType(mimeType);
        }
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        return list == null || list.isEmpty() ? null : list.get(0).activityInfo;
    }

    public static boolean launchPackage(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /** Opens the store page of a package (in the store app, else in a browser), with campaign referrer parts. */
    public static void openStore(Activity activity, String packageName, String source, String medium) {
        String referrer = source.isEmpty() && medium.isEmpty() ? ""
                : "&referrer=" + Uri.encode("utm_source=" + source + "&utm_medium=" + medium);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + referrer)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + referrer)));
        }
    }

    public static void openStorePage(Activity activity, String packageName, String source, String medium) {
        openStore(activity, packageName, source, medium);
    }
}
