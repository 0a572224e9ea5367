// Stand-in for the maker's common library (com.pf.common): ThreadChecker is ThreadAssert under another name.
package com.pf.common.concurrent;

public final class ThreadChecker extends ThreadAssert {
    private ThreadChecker() {
    }
}
