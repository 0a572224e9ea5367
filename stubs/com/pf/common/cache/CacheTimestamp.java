// Stand-in for the maker's common library (com.pf.common): one stored value with the time it was set;
// with autoExpire it counts as expired a day after it was set (or when never set).
package com.pf.common.cache;

import com.pf.common.utility.CacheName;
import com.pf.common.utility.SharedPreferencesWrapper;

import java.util.concurrent.TimeUnit;

public final class CacheTimestamp {
    private static final long AUTO_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(1);

    private final SharedPreferencesWrapper prefs;
    private final String key;
    private final boolean autoExpire;

    private CacheTimestamp(Builder builder) {
        this.prefs = new SharedPreferencesWrapper(builder.name.name);
        this.key = builder.key;
        this.autoExpire = builder.autoExpire;
    }

    public String get() {
        return prefs.getString(key, null);
    }

    public void set(String value) {
        prefs.edit().putString(key, value).putLong(key + "_time", System.currentTimeMillis()).apply();
    }

    public boolean isExpired() {
        if (!prefs.contains(key)) {
            return true;
        }
        return autoExpire && System.currentTimeMillis() - prefs.getLong(key + "_time", 0L) > AUTO_EXPIRY_MILLIS;
    }

    public static final class Builder {
        private final CacheName name;
        private final String key;
        private boolean autoExpire;

        public Builder(CacheName name, String key) {
            this.name = name;
            this.key = key;
        }

        public Builder autoExpire() {
            this.autoExpire = true;
            return this;
        }

        public CacheTimestamp build() {
            return new CacheTimestamp(this);
        }
    }
}
