// Stand-in for the maker's common library (com.pf.common): CompletableObservers is RxActions under another name.
package com.pf.common.rx;

public final class CompletableObservers extends RxActions {
    private CompletableObservers() {
    }
}
