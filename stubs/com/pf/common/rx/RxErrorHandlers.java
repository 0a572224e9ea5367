// Stand-in for the maker's common library (com.pf.common): RxErrorHandlers is RxErrorHandler under another name.
package com.pf.common.rx;

public final class RxErrorHandlers extends RxErrorHandler {
    private RxErrorHandlers() {
    }
}
