// Stand-in for the maker's common library (com.pf.common): CallTracer is CallTrace under another name.
package com.pf.common.utility;

public final class CallTracer extends CallTrace {
    private CallTracer(Builder builder) {
        super(builder);
    }
}
