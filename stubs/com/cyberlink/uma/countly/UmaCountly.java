// Stand-in for the maker's analytics library (com.cyberlink.uma.countly): whether analytics is on.
// Events are always recorded (locally), so it is on.
package com.cyberlink.uma.countly;

public final class UmaCountly {
    private UmaCountly() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
