// Stand-in for the maker's community library (com.cyberlink.beautycircle): one-time set-up of the
// library before its screens are used.
package com.cyberlink.beautycircle;

public final class BeautyCircleInitializer {
    private static volatile boolean initialized;

    private BeautyCircleInitializer() {
    }

    public static synchronized void initialize() {
        if (!initialized) {
            BcPreferences.get();
            initialized = true;
        }
    }

    public static void init() {
        initialize();
    }
}
