// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class DeepLinkParser {
    public static com.perfectcorp.utility.DeepLinkParser.DeepLinkInfo parse(android.net.Uri a0) { return null; }
    public static class DeepLinkInfo {
        public java.lang.String resultShareId;
        public Object to;
    }
    public static class ParsedLink {
        public java.lang.String action;
        public java.lang.String subType;
        public long id;
    }
}
