// Stand-in for the maker's common library (com.pf.common): NetworkCacheProvider whose entries last a
// day (or the period set for their key): an older entry reads as missing.
package com.pf.common.cache.provider;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public abstract class PeriodicNetworkCacheProvider extends NetworkCacheProvider {
    private static final long PERIOD_MILLIS = TimeUnit.DAYS.toMillis(1);
    private final Map<String, Long> periods = new ConcurrentHashMap<>();

    /** How long the entry of the key lasts. */
    protected void setExpiration(String key, int amount, TimeUnit unit) {
        periods.put(key, unit.toMillis(amount));
    }

    @Override
    public JSONObject get(String key) {
        Long period = periods.get(key);
        if (System.currentTimeMillis() - preferences().getLong(key + "_time", 0L) > (period != null ? period : PERIOD_MILLIS)) {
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
