// Stand-in for the maker's common library (com.pf.common): whether push notifications are shown;
// kept in shared preferences.
package com.pf.common.push;

import android.content.Context;

import com.pf.common.AppContext;

public final class PushHelper {
    private static final String PREFS = "PushHelper";

    private PushHelper() {
    }

    public static void setEnabled(boolean enabled) {
        AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
    }
}
