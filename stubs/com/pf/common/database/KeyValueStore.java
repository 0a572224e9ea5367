// Stand-in for the maker's common library (com.pf.common): a persistent string key-value store.
package com.pf.common.database;

import com.pf.common.utility.SharedPreferencesWrapper;

public final class KeyValueStore {
    private static volatile KeyValueStore instance;
    private final SharedPreferencesWrapper prefs = new SharedPreferencesWrapper("com.pf.common.database.KeyValueStore");

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore();
                }
            }
        }
        return instance;
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.putString(key, value);
    }
}
