// Stand-in for the maker's common library (com.pf.common): DebugTrace is CallTrace under another name.
package com.pf.common.utility;

public final class DebugTrace extends CallTrace {
    private DebugTrace(Builder builder) {
        super(builder);
    }
}
