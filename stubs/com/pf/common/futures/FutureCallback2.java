// Stand-in for the maker's common library (com.pf.common): a Guava FutureCallback whose methods all
// have defaults (a failure is logged) and that gets onComplete() once the future is done, after
// onSuccess or onFailure (a cancellation skips onFailure), when it is added through FutureUtils or
// FutureChain. Callers name that one closing hook onComplete or onCancelled: onComplete runs onCancelled.
package com.pf.common.futures;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.utility.Log;

public class FutureCallback2<T> implements FutureCallback<T> {
    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(Throwable t) {
        Log.w("FutureCallback2", "onFailure", t);
    }

    public void onComplete() {
        onCancelled();
    }

    /** Run once the future is done, whatever its outcome (by onComplete, unless that is overridden). */
    public void onCancelled() {
    }
}
