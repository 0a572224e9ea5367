// Stand-in for the maker's utility library (com.perfectcorp.*): splits an action link
// scheme://first/second?.. into its host (first) and its first path segment (second), as
// DeepLinkParser does.
package com.perfectcorp.utility;

public class ActionParser {
    public static com.perfectcorp.utility.ActionParser.Action parse(android.net.Uri a0) {
        Action action = new Action();
        if (a0 == null) return action;
        action.first = a0.getHost();
        java.util.List<java.lang.String> segments = a0.getPathSegments();
        action.second = segments.isEmpty() ? null : segments.get(0);
        return action;
    }
    public static class Action {
        public Object first;
        public java.lang.String second;
    }
}
