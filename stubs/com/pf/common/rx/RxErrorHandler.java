// Stand-in for the maker's common library (com.pf.common): the shared RxJava error consumer; it logs.
package com.pf.common.rx;

import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

public class RxErrorHandler implements Consumer<Throwable> {
    public static final RxErrorHandler DEFAULT = new RxErrorHandler();
    public static final RxErrorHandler INSTANCE = DEFAULT;
    public static final RxErrorHandler LOG = DEFAULT;
    public static final RxErrorHandler ERROR_CONSUMER = DEFAULT;
    public static final RxErrorHandler ERROR_HANDLER = DEFAULT;
    public static final RxErrorHandler ERROR_LOGGER = DEFAULT;
    public static final RxErrorHandler ON_ERROR = DEFAULT;
    public static final RxErrorHandler onError = DEFAULT;
    public static final RxErrorHandler errorHandler = DEFAULT;
    public static final RxErrorHandler handler = DEFAULT;

    protected RxErrorHandler() {
    }

    @Override
    public void accept(Throwable t) {
        Log.e("RxErrorHandler", "error", t);
    }
}
