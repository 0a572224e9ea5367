// Stand-in for the maker's common library (com.pf.common): CallTracer.
package com.pf.common.utility;

public class CallTracer {
    public static class Builder {
    }
}
