// Stand-in for the maker's common library (com.pf.common): Functions is RxActions under another name.
package com.pf.common.rx;

public final class Functions extends RxActions {
    private Functions() {
    }
}
