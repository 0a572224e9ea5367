// Stand-in for the maker's common library (com.pf.common): NetworkCacheProvider whose entries last a
// day: an older entry reads as missing.
package com.pf.common.cache.provider;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public abstract class PeriodicNetworkCacheProvider extends NetworkCacheProvider {
    private static final long PERIOD_MILLIS = TimeUnit.DAYS.toMillis(1);

    @Override
    public JSONObject get(String key) {
        if (System.currentTimeMillis() - preferences().getLong(key + "_time", 0L) > PERIOD_MILLIS) {
            return null;
        }
        return super.get(key);
    }

    @Override
    public void put(String key, JSONObject json) {
        super.put(key, json);
        preferences().putLong(key + "_time", System.currentTimeMillis());
    }
}
