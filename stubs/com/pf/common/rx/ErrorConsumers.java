// Stand-in for the maker's common library (com.pf.common): ErrorConsumers is RxErrorHandler under another name.
package com.pf.common.rx;

public final class ErrorConsumers extends RxErrorHandler {
    private ErrorConsumers() {
    }

    // Declared again for Kotlin callers, which do not see statics through a subclass.
    public static final RxErrorHandler LOG = RxErrorHandler.LOG;
}
