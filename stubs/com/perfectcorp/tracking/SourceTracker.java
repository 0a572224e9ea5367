// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.tracking;

public class SourceTracker {
    private static final java.util.Map<String, String> VALUES = new java.util.concurrent.ConcurrentHashMap<>();
    public static void setSourceId(java.lang.String sourceId) { if (sourceId == null) VALUES.remove("SourceId"); else VALUES.put("SourceId", sourceId); }
    public static void setSource(java.lang.String source) { if (source == null) VALUES.remove("Source"); else VALUES.put("Source", source); }
    public static java.lang.String getInitialId() { return VALUES.get("InitialId"); }
    public static java.lang.String getInitialSource() { return VALUES.get("InitialSource"); }
    public static void setInitialId(java.lang.String initialId) { if (initialId == null) VALUES.remove("InitialId"); else VALUES.put("InitialId", initialId); }
    public static void setInitialSource(java.lang.String initialSource) { if (initialSource == null) VALUES.remove("InitialSource"); else VALUES.put("InitialSource", initialSource); }
    public static java.lang.String getSessionSource() { return VALUES.get("Source"); }
    public static java.lang.String getSessionSourceId() { return VALUES.get("SourceId"); }
}
