// Stand-in for the maker's common library (com.pf.common): TraceLog is CallTrace under another name.
package com.pf.common.utility;

public final class TraceLog extends CallTrace {
    private TraceLog(Builder builder) {
        super(builder);
    }
}
