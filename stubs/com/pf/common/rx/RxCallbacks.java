// Stand-in for the maker's common library (com.pf.common): RxCallbacks is RxActions under another name.
package com.pf.common.rx;

public final class RxCallbacks extends RxActions {
    private RxCallbacks() {
    }
}
