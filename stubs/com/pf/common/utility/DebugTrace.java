// Stand-in for the maker's common library (com.pf.common): DebugTrace.
package com.pf.common.utility;

public class DebugTrace {
    public static class Builder {
    }
}
