// Stand-in for the maker's analytics library (com.cyberlink.uma): the analytics id of this install,
// made once (a random UUID) and kept in preferences.
package com.cyberlink.uma;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UMAUniqueID {
    private UMAUniqueID() {
    }

    public static synchronized String get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("uma", Context.MODE_PRIVATE);
        String id = prefs.getString("unique_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("unique_id", id).apply();
        }
        return id;
    }

    public static String getId(Context context) {
        return get(context);
    }

    public static String getUniqueId(Context context) {
        return get(context);
    }
}
