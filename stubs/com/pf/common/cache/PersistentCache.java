// Stand-in for the maker's common library (com.pf.common): one string value kept in a preference file
// under a tag, out of date after its expiration or when its validator says so.
package com.pf.common.cache;

import com.pf.common.utility.SharedPreferencesWrapper;

import java.util.concurrent.TimeUnit;

public final class PersistentCache {
    private final SharedPreferencesWrapper preferences;
    private final String tag;
    private final long expireMillis;
    private final Validator validator;

    private PersistentCache(Builder builder) {
        this.preferences = builder.preferences;
        this.tag = builder.tag;
        this.expireMillis = builder.expireMillis;
        this.validator = builder.factory == null ? null : builder.factory.create(preferences, tag);
    }

    /** The value, or null when there is none or it is out of date. */
    public String get() {
        if (isExpired()) {
            if (validator != null && preferences.contains(tag)) {
                validator.onExpired();
            }
            return null;
        }
        return preferences.getString(tag, null);
    }

    public void put(String value) {
        preferences.edit().putString(tag, value).putLong(tag + "_time", System.currentTimeMillis()).apply();
        if (validator != null) {
            validator.renew();
        }
    }

    public boolean isExpired() {
        if (!preferences.contains(tag)) {
            return true;
        }
        if (expireMillis > 0 && System.currentTimeMillis() - preferences.getLong(tag + "_time", 0L) > expireMillis) {
            return true;
        }
        return validator != null && validator.isExpired();
    }

    /** Removes every value of the preference file. */
    public void evictAll() {
        preferences.edit().clear().apply();
    }

    public void evictAllNow() {
        preferences.clearNow();
    }

    public abstract static class Validator {
        protected final SharedPreferencesWrapper preferences;
        protected final String key;

        protected Validator(SharedPreferencesWrapper preferences, String key) {
            this.preferences = preferences;
            this.key = key;
        }

        protected abstract boolean isExpired();

        protected void onExpired() {
        }

        protected void renew() {
        }
    }

    public interface ValidatorFactory {
        Validator create(SharedPreferencesWrapper preferences, String key);
    }

    public static final class Builder {
        private final SharedPreferencesWrapper preferences;
        private final String tag;
        private long expireMillis;
        private ValidatorFactory factory;

        public Builder(SharedPreferencesWrapper preferences, String tag) {
            this.preferences = preferences;
            this.tag = tag;
        }

        public Builder setExpiration(long duration, TimeUnit unit) {
            this.expireMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setValidatorFactory(ValidatorFactory factory) {
            this.factory = factory;
            return this;
        }

        public PersistentCache build() {
            return new PersistentCache(this);
        }
    }
}
