// Stand-in for the maker's common library (com.pf.common): thread checks. A call on the wrong
// thread is logged with its stack trace; it does not stop the app.
package com.pf.common.concurrent;

import android.os.Looper;

import com.pf.common.debug.NotAnError;
import com.pf.common.utility.Log;

public class ThreadAssert {
    protected ThreadAssert() {
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean ensureMainThread() {
        if (!onMain()) {
            Log.w("ThreadAssert", "expected the main thread, on " + Thread.currentThread().getName(), new NotAnError());
        }
        return onMain();
    }

    public static boolean assertNonUiThread() {
        if (onMain()) {
            Log.w("ThreadAssert", "expected a background thread, on the main thread", new NotAnError());
        }
        return !onMain();
    }

    public static boolean checkBackgroundThread() {
        return assertNonUiThread();
    }

    public static boolean checkNotMainThread() {
        return assertNonUiThread();
    }

    public static boolean check() {
        return assertNonUiThread();
    }
}
