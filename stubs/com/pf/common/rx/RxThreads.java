// Stand-in for the maker's common library (com.pf.common): RxThreads is RxFutures under another name.
package com.pf.common.rx;

public final class RxThreads extends RxFutures {
    private RxThreads() {
    }
}
