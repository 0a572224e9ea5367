// Stand-in for the maker's common library (com.pf.common): DebugTimer.
package com.pf.common.debug;

public class DebugTimer {
    public static class Section {
    }
    public static class Span {
    }
}
