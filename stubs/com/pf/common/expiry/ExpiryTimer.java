// Stand-in for the maker's common library (com.pf.common): a stored start time that expires after a duration.
package com.pf.common.expiry;

import com.pf.common.utility.PreferenceStore;

import java.util.concurrent.TimeUnit;

public final class ExpiryTimer {
    private final PreferenceStore store;
    private final String key;
    private final long durationMillis;

    private ExpiryTimer(Builder builder) {
        this.store = builder.store;
        this.key = builder.name + "_EXPIRY_START";
        this.durationMillis = builder.durationMillis;
    }

    /** True when never started, or the duration has passed since the start. */
    public boolean isExpired() {
        long start = store.getLong(key, -1L);
        return start < 0 || System.currentTimeMillis() - start > durationMillis;
    }

    /** Starts the duration again from now. */
    public void restart() {
        store.putLong(key, System.currentTimeMillis());
    }

    public static final class Builder {
        private final PreferenceStore store;
        private final String name;
        private long durationMillis;

        public Builder(PreferenceStore store, String name) {
            this.store = store;
            this.name = name;
        }

        public Builder setDuration(long duration, TimeUnit unit) {
            this.durationMillis = unit.toMillis(duration);
            return this;
        }

        public ExpiryTimer build() {
            return new ExpiryTimer(this);
        }
    }
}
