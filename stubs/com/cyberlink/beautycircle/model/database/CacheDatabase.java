// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.database): the cache
// of server responses, kept as JSON in a preferences file, one entry per cache id.
package com.cyberlink.beautycircle.model.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.perfectcorp.model.Cache;
import com.pf.common.AppContext;

public final class CacheDatabase {
    private static final CacheDatabase INSTANCE = new CacheDatabase();
    private final Gson gson = new Gson();

    private CacheDatabase() {
    }

    public static CacheDatabase getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("bc_cache", Context.MODE_PRIVATE);
    }

    /** The entry stored under the id, or null. */
    public Cache getCache(Object id) {
        String json = id != null ? prefs().getString(String.valueOf(id), null) : null;
        return json != null ? gson.fromJson(json, Cache.class) : null;
    }

    /** Stores the entry under its id, replacing an older one. */
    public void putCache(Cache cache) {
        if (cache != null) {
            prefs().edit().putString(String.valueOf(cache.id), gson.toJson(cache)).apply();
        }
    }
}
