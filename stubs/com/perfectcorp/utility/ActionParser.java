// Stand-in for the maker's utility library (com.perfectcorp.*): splits an action link
// scheme://first/second?.. into its host (first) and its first path segment (second), as
// DeepLinkParser does.
package com.perfectcorp.utility;

import android.net.Uri;
import java.util.List;

public class ActionParser {
    public static ActionParser.Action parse(Uri uri) {
        Action action = new Action();
        if (uri == null) return action;
        action.first = uri.getHost();
        List<String> segments = uri.getPathSegments();
        action.second = segments.isEmpty() ? null : segments.get(0);
        return action;
    }
    public static class Action {
        public Object first;
        public String second;
    }
}
