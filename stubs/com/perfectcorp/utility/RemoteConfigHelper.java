// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class RemoteConfigHelper {
    public static void logEvent(android.content.Context a0, java.lang.String a1, android.os.Bundle a2) {}
}
