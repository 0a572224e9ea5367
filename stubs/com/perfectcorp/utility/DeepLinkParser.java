// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class DeepLinkParser {
    // scheme://action/subType?Id=..&PostId=..&ResultShareId=..
    public static com.perfectcorp.utility.DeepLinkParser.DeepLinkInfo parse(android.net.Uri uri) {
        DeepLinkInfo info = new DeepLinkInfo();
        if (uri == null) return info;
        info.action = uri.getHost();
        java.util.List<java.lang.String> segments = uri.getPathSegments();
        info.subType = segments.isEmpty() ? null : segments.get(0);
        info.id = toLong(query(uri, "Id"));
        info.postId = toLong(query(uri, "PostId"));
        info.resultShareId = query(uri, "ResultShareId");
        return info;
    }
    public static com.perfectcorp.utility.DeepLinkParser.DeepLinkInfo parse(java.lang.String link) { return parse(link == null ? null : android.net.Uri.parse(link)); }
    private static java.lang.String query(android.net.Uri uri, java.lang.String key) {
        if (!uri.isHierarchical()) return null;
        for (java.lang.String name : uri.getQueryParameterNames()) {
            if (name.equalsIgnoreCase(key)) return uri.getQueryParameter(name);
        }
        return null;
    }
    private static long toLong(java.lang.String s) {
        try { return s == null ? 0 : Long.parseLong(s); } catch (NumberFormatException e) { return 0; }
    }
    public static class DeepLinkInfo extends ParsedLink {
        public java.lang.String resultShareId;
        public long postId;
    }
    public static class ParsedLink {
        public java.lang.String action;
        public java.lang.String subType;
        public long id;
    }
}
