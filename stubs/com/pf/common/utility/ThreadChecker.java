// Stand-in for the maker's common library (com.pf.common): ThreadChecker.
package com.pf.common.utility;

public class ThreadChecker {
    public static class Builder {
    }
}
