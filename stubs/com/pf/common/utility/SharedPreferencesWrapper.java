// Stand-in for the maker's common library (com.pf.common): SharedPreferences with one-call writers.
package com.pf.common.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.pf.common.AppContext;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class SharedPreferencesWrapper implements SharedPreferences {
    private final String name;
    private final SharedPreferences given;

    /** The app's preferences file of this name, looked up on each use (tests start new apps). */
    public SharedPreferencesWrapper(String name) {
        this.name = name;
        this.given = null;
    }

    public SharedPreferencesWrapper(SharedPreferences prefs) {
        this.name = null;
        this.given = prefs;
    }

    private SharedPreferences prefs() {
        return name != null ? AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE) : given;
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, Set<String> values) {
        prefs().edit().putStringSet(key, values).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public void remove(String key, String... more) {
        Editor editor = prefs().edit().remove(key);
        for (String k : more) {
            editor.remove(k);
        }
        editor.apply();
    }

    public void removeAll(Collection<String> keys) {
        removeKeys(keys);
    }

    public void removeKeys(Collection<String> keys) {
        Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Clears everything and writes at once. */
    public void clearNow() {
        prefs().edit().clear().commit();
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs().getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs().getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return prefs().contains(key);
    }

    @Override
    public Editor edit() {
        return prefs().edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {
        prefs().registerOnSharedPreferenceChangeListener(l);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {
        prefs().unregisterOnSharedPreferenceChangeListener(l);
    }
}
