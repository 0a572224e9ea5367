// Stand-in for the maker's common library (com.pf.common): one string value in a PreferenceStore whose
// validators (time, language, country, ...) say when it is out of date.
package com.pf.common.cache;

import com.pf.common.utility.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public final class PeriodicCache {
    private final PreferenceStore store;
    private final String name;
    private final List<Validator> validators = new ArrayList<>();

    private PeriodicCache(Builder builder) {
        this.store = builder.store;
        this.name = builder.name;
        for (ValidatorFactory factory : builder.factories) {
            validators.add(factory.create(store, name));
        }
    }

    public String get() {
        return store.getString(name, null);
    }

    /** Stores the value and brings every validator up to date. */
    public void put(String value) {
        store.putString(name, value);
        for (Validator v : validators) {
            v.update();
        }
    }

    /** Expired when there is no value or any validator says so. */
    public boolean isExpired() {
        if (!store.contains(name)) {
            return true;
        }
        for (Validator v : validators) {
            if (v.isExpired()) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the value but makes it count as out of date. */
    public void invalidate() {
        for (Validator v : validators) {
            store.remove(v.key);
        }
    }

    public void clear() {
        store.clearNow();
    }

    /** Removes the entries other than this cache's value and its validators' keys. */
    public void clearOld() {
        List<String> old = new ArrayList<>();
        for (String key : store.getAll().keySet()) {
            boolean current = key.equals(name);
            for (Validator v : validators) {
                current |= key.equals(v.key);
            }
            if (!current) {
                old.add(key);
            }
        }
        store.removeKeys(old);
    }

    public abstract static class Validator {
        protected final PreferenceStore preferences;
        protected final String key;

        protected Validator(PreferenceStore preferences, String key) {
            this.preferences = preferences;
            this.key = key;
        }

        protected abstract boolean isExpired();

        protected void update() {
        }
    }

    public interface ValidatorFactory {
        Validator create(PreferenceStore store, String name);
    }

    public static final class Builder {
        private final PreferenceStore store;
        private final String name;
        private final List<ValidatorFactory> factories = new ArrayList<>();

        public Builder(PreferenceStore store, String name) {
            this.store = store;
            this.name = name;
        }

        public Builder add(ValidatorFactory factory) {
            factories.add(factory);
            return this;
        }

        public PeriodicCache build() {
            return new PeriodicCache(this);
        }
    }
}
