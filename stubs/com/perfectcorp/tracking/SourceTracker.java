// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.tracking;

public class SourceTracker {
    public static void setSourceId(java.lang.String a0) {}
    public static void setSource(java.lang.String a0) {}
    public static java.lang.String getInitialId() { return null; }
    public static java.lang.String getInitialSource() { return null; }
    public static void setInitialId(java.lang.String a0) {}
    public static void setInitialSource(java.lang.String a0) {}
    public static java.lang.String getSessionSource() { return null; }
    public static java.lang.String getSessionSourceId() { return null; }
}
