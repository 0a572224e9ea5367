// Stand-in for the maker's common library (com.pf.common): decides whether one cached entry (a key in
// a preference file) is out of date: after its time runs out, or when a validator says so.
package com.pf.common.cache;

import com.pf.common.utility.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CacheStrategy {
    private final SharedPreferencesWrapper preferences;
    private final String key;
    private final long expireMillis;
    private final List<Validator> validators = new ArrayList<>();

    private CacheStrategy(Builder builder) {
        this.preferences = builder.preferences;
        this.key = builder.key;
        this.expireMillis = builder.expireMillis;
        for (ValidatorFactory factory : builder.factories) {
            validators.add(factory.create(preferences, key));
        }
    }

    public SharedPreferencesWrapper getPreferences() {
        return preferences;
    }

    public String getKey() {
        return key;
    }

    /** Expired when there is no entry, its time ran out, or a validator says so. */
    public boolean isExpired() {
        if (!preferences.contains(key)) {
            return true;
        }
        if (expireMillis > 0 && System.currentTimeMillis() - preferences.getLong(key + "_time", 0L) > expireMillis) {
            return true;
        }
        for (Validator v : validators) {
            if (v.isExpired()) {
                return true;
            }
        }
        return false;
    }

    /** Marks the entry fresh now (called when it is written). */
    public void renew() {
        preferences.putLong(key + "_time", System.currentTimeMillis());
        for (Validator v : validators) {
            v.renew();
        }
    }

    /** One extra condition kept beside the entry. */
    public abstract static class Validator {
        protected final SharedPreferencesWrapper preferences;
        protected final String key;

        protected Validator(SharedPreferencesWrapper preferences, String key) {
            this.preferences = preferences;
            this.key = key;
        }

        protected abstract boolean isExpired();

        protected void renew() {
        }
    }

    public interface ValidatorFactory {
        Validator create(SharedPreferencesWrapper preferences, String key);
    }

    public static final class Builder {
        private final SharedPreferencesWrapper preferences;
        private final String key;
        private long expireMillis;
        private final List<ValidatorFactory> factories = new ArrayList<>();

        public Builder(SharedPreferencesWrapper preferences, String key) {
            this.preferences = preferences;
            this.key = key;
        }

        public Builder expireAfter(long duration, TimeUnit unit) {
            this.expireMillis = unit.toMillis(duration);
            return this;
        }

        public Builder addValidator(ValidatorFactory factory) {
            factories.add(factory);
            return this;
        }

        public CacheStrategy build() {
            return new CacheStrategy(this);
        }
    }
}
