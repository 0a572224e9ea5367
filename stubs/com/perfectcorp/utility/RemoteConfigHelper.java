// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class RemoteConfigHelper {
    public static void logEvent(android.content.Context a0, java.lang.String a1, android.os.Bundle a2) {}
    public static java.lang.String getString(Object a0, Object a1, Object a2, Object a3) { return a3 == null ? null : String.valueOf(a3); }
    public static boolean getBoolean(Object a0, Object a1, Object a2, Object a3) { return a3 instanceof Boolean && (Boolean) a3; }
}
