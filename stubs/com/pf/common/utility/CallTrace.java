// Stand-in for the maker's common library (com.pf.common): CallTrace.
package com.pf.common.utility;

public class CallTrace {
    public static class Builder {
    }
}
