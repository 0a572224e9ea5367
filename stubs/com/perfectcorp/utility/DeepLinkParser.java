// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

import android.net.Uri;
import java.util.List;

public class DeepLinkParser {
    // scheme://action/subType?Id=..&PostId=..&ResultShareId=..
    public static DeepLinkParser.DeepLinkInfo parse(Uri uri) {
        DeepLinkInfo info = new DeepLinkInfo();
        if (uri == null) return info;
        info.action = uri.getHost();
        List<String> segments = uri.getPathSegments();
        info.subType = segments.isEmpty() ? null : segments.get(0);
        info.id = toLong(query(uri, "Id"));
        info.postId = toLong(query(uri, "PostId"));
        info.resultShareId = query(uri, "ResultShareId");
        return info;
    }

    public static DeepLinkParser.DeepLinkInfo parse(String link) {
        return parse(link == null ? null : Uri.parse(link));
    }

    private static String query(Uri uri, String key) {
        if (!uri.isHierarchical()) return null;
        for (String name : uri.getQueryParameterNames()) {
            if (name.equalsIgnoreCase(key)) return uri.getQueryParameter(name);
        }
        return null;
    }
    private static long toLong(String s) {
        try { return s == null ? 0 : Long.parseLong(s); } catch (NumberFormatException e) { return 0; }
    }
    public static class DeepLinkInfo extends ParsedLink {
        public String resultShareId;
        public long postId;
    }
    public static class ParsedLink {
        public String action;
        public String subType;
        public long id;
    }
}
