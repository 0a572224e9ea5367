// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class DeepLinkParser {
    public static com.perfectcorp.utility.DeepLinkParser.DeepLinkInfo parse(android.net.Uri a0) { return null; }
    public static class DeepLinkInfo {
        public Object resultShareId;
    }
    public static class ParsedLink {
        public Object action;
        public Object subType;
        public Object id;
    }
}
