// Stand-in for the maker's community library (com.cyberlink.beautycircle): its key/value settings,
// kept in its preferences.
package com.cyberlink.beautycircle;

public final class BeautyCircleSettings {
    private static final BeautyCircleSettings INSTANCE = new BeautyCircleSettings();

    public static BeautyCircleSettings getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        BcPreferences.get().edit().putString(key, value).apply();
    }
}
