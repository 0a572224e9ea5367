// Stand-in for the maker's common library (com.pf.common): checks the calling thread; a wrong
// thread is logged with its stack trace.
package com.pf.common.utility;

import android.os.Looper;

import com.pf.common.debug.NotAnError;

public final class ThreadChecker {
    private final String name;
    private final boolean mainThread;

    private ThreadChecker(Builder builder) {
        this.name = builder.name;
        this.mainThread = builder.mainThread;
    }

    public boolean check() {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (onMain != mainThread) {
            Log.w("ThreadChecker", name + " expected " + (mainThread ? "the main thread" : "a background thread")
                    + ", on " + Thread.currentThread().getName(), new NotAnError());
        }
        return onMain == mainThread;
    }

    public static final class Builder {
        private String name = "";
        private boolean mainThread;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder mainThread() {
            this.mainThread = true;
            return this;
        }

        public ThreadChecker build() {
            return new ThreadChecker(this);
        }
    }
}
