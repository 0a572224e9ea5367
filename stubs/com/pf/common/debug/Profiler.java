// Stand-in for the maker's common library (com.pf.common): Profiler.
package com.pf.common.debug;

public class Profiler {
    public static class Session {
    }
}
