// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.launch;

public class LaunchSource {
    public static Object getInitialSource() {
        return null;
    }

    public static Object getInitialId() {
        return null;
    }
}
