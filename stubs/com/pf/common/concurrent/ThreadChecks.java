// Stand-in for the maker's common library (com.pf.common): ThreadChecks is ThreadAssert under another name.
package com.pf.common.concurrent;

public final class ThreadChecks extends ThreadAssert {
    private ThreadChecks() {
    }
}
