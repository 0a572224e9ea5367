/*
 * Static sources for the device and app values that request helpers send. The app version comes
 * from the package manager, the locale parts from the default Locale, the hardware id from
 * ANDROID_ID, and screen size and density from the display metrics. Each getter reads its value
 * anew on each call; only model and vendor are taken once, from Build.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.pf.common.AppContext;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device and app values sent with every request: version, locale, hardware id, screen.
 */
public class Value {
    /**
     * Read once from Build when the class loads. model and vendor below start with these values
     * but are public and assignable, and those copies are what requests send.
     */
    public static final String MODEL = Build.MODEL;
    public static final String VENDOR = Build.MANUFACTURER;
    public static String model = MODEL;
    public static String vendor = VENDOR;

    public enum VersionType {
        DEFAULT, MAKEUP_COLLECTION
    }

    public static String createRequestGuid() {
        // A new random UUID on each call, in the 36-character dashed form, so each request gets
        // its own guid.
        return UUID.randomUUID().toString();
    }

    public static String getAppVersion() {
        Context context = AppContext.get();
        try {
            // A build without a version name sends an empty one rather than the text "null".
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this app's own package, the version is empty, the
            // same as for a missing name.
            return "";
        }
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    /** Locale as the server spells it, language_COUNTRY (en_US). */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Without a country only the language is sent, so a default locale of plain en gives en,
        // not en_.
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getLocaleCode() {
        return getLocale();
    }

    public static String getHwid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null; empty text is used instead, so callers never get null.
        return id == null ? "" : id;
    }

    public static String getPhoneId() {
        return getHwid(AppContext.get());
    }

    public static String getSerialNumber(Context context) {
        // The serial number is the same ANDROID_ID value as the hardware id.
        return getHwid(context);
    }

    /** Screen size in pixels, width x height. */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first: a 1080 by 1920 portrait screen gives 1080x1920, and the order swaps
        // when the screen is turned.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** Screen density in dpi. */
    public static String getSr(Context context) {
        // The density as a number, such as 480.
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getTimezone() {
        // A time zone ID such as Asia/Tokyo.
        return TimeZone.getDefault().getID();
    }
}
