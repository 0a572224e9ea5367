// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.tracking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SourceTracker {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
    public static void setSourceId(String sourceId) {
        if (sourceId == null) VALUES.remove("SourceId");
        else VALUES.put("SourceId", sourceId);
    }

    public static void setSource(String source) {
        if (source == null) VALUES.remove("Source");
        else VALUES.put("Source", source);
    }

    public static String getInitialId() {
        return VALUES.get("InitialId");
    }

    public static String getInitialSource() {
        return VALUES.get("InitialSource");
    }

    public static void setInitialId(String initialId) {
        if (initialId == null) VALUES.remove("InitialId");
        else VALUES.put("InitialId", initialId);
    }

    public static void setInitialSource(String initialSource) {
        if (initialSource == null) VALUES.remove("InitialSource");
        else VALUES.put("InitialSource", initialSource);
    }

    public static String getSessionSource() {
        return VALUES.get("Source");
    }

    public static String getSessionSourceId() {
        return VALUES.get("SourceId");
    }
}
