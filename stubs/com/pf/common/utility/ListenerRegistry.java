// Stand-in for the maker's common library (com.pf.common): ListenerRegistry.
package com.pf.common.utility;

public class ListenerRegistry {
    public static class Action {
    }
    public static class Listener {
    }
    public static class Visitor {
    }
}
