// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class FirebaseUtils {
    public static void fetchConfig(boolean a0, int a1) {}
}
