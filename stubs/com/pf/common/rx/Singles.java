// Stand-in for the maker's common library (com.pf.common): Singles is RxUtils under another name.
package com.pf.common.rx;

public final class Singles extends RxUtils {
    private Singles() {
    }

    // Declared again for Kotlin callers, which do not see statics through a subclass.
    public static <T> io.reactivex.Single<java.util.List<T>> successfulAsList(java.util.List<? extends io.reactivex.Single<? extends T>> singles) {
        return RxUtils.successfulAsList(singles);
    }
}
