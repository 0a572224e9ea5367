// Stand-in for the maker's common library (com.pf.common): named preference files for the caches.
package com.pf.common.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.pf.common.AppContext;

public final class DatabaseSharedPreferences {
    private DatabaseSharedPreferences() {
    }

    public static SharedPreferences get(String name) {
        return AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getInstance(String name) {
        return get(name);
    }
}
