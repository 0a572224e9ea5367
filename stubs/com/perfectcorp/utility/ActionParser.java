// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class ActionParser {
    public static com.perfectcorp.utility.ActionParser.Action parse(android.net.Uri a0) { return null; }
    public static class Action {
        public Object first;
        public java.lang.String second;
    }
}
