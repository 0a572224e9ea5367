// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class FirebaseUtils {
    public static void fetchConfig(boolean debug, int defaultsResId) {
    }
}
