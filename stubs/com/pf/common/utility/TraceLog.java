// Stand-in for the maker's common library (com.pf.common): TraceLog.
package com.pf.common.utility;

public class TraceLog {
    public static class Builder {
    }
}
