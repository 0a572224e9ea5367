package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import android.content.SharedPreferences;

/**
 * Typed reads over the preference stores. A key may have been written with another type by an
 * older caller (an int version read back as text, a long date read as text), so values are
 * converted instead of letting SharedPreferences throw ClassCastException.
 */
public final class PrefValues {

    private PrefValues() {
    }

    public static String getString(SharedPreferences prefs, String key, String def) {
        Object v = prefs.getAll().get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static boolean getBoolean(SharedPreferences prefs, String key, boolean def) {
        Object v = prefs.getAll().get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v == null ? def : Boolean.parseBoolean(String.valueOf(v));
    }

    public static long getLong(SharedPreferences prefs, String key, long def) {
        Object v = prefs.getAll().get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? def : Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getInt(SharedPreferences prefs, String key, int def) {
        return (int) getLong(prefs, key, def);
    }

    public static float getFloat(SharedPreferences prefs, String key, float def) {
        Object v = prefs.getAll().get(key);
        if (v instanceof Number) {
            return ((Number) v).floatValue();
        }
        try {
            return v == null ? def : Float.parseFloat(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
