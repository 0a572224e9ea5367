/*
 * Reads a string extra with a fallback: def is returned when the intent or its extras bundle is
 * null, and Bundle.getString returns def when the key is missing or maps to null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.os.Bundle;

public class IntentExtras {
    public static String getStringExtra(Bundle extra, String key, String def) {
        if (extra != null) {
            return extra.getString(key, def);
        } else {
            return def;
        }
    }

    public static String getStringExtra(Activity activity, String key, String def) {
        if (activity.getIntent() == null) {
            return def;
        }
        // getExtras may be null, and the bundle overload turns that into def.
        Bundle extra = activity.getIntent().getExtras();
        return getStringExtra(extra, key, def);
    }

    /**
     * Same result as getStringExtra(activity, key, def).
     */
    public static String getString(Activity activity, String key, String def) {
        return getStringExtra(activity, key, def);
    }
}
