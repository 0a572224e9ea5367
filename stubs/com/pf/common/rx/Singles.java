// Stand-in for the maker's common library (com.pf.common): Singles is RxUtils under another name.
package com.pf.common.rx;

import io.reactivex.Single;
import java.util.List;

public final class Singles extends RxUtils {
    private Singles() {
    }

    // Declared again for Kotlin callers, which do not see statics through a subclass.
    public static <T> Single<List<T>> successfulAsList(List<? extends Single<? extends T>> singles) {
        return RxUtils.successfulAsList(singles);
    }
}
