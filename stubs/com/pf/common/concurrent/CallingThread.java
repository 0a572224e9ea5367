// Stand-in for the maker's common library (com.pf.common): the thread a callback is delivered on.
package com.pf.common.concurrent;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public enum CallingThread implements Executor {
    /** The main (UI) thread. */
    MAIN {
        @Override
        public Executor executor() {
            Handler handler = new Handler(Looper.getMainLooper());
            return command -> {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    command.run();
                } else {
                    handler.post(command);
                }
            };
        }
    },
    /** Whatever thread completes the work. */
    ANY {
        @Override
        public Executor executor() {
            return MoreExecutors.directExecutor();
        }
    };

    public abstract Executor executor();

    @Override
    public void execute(Runnable command) {
        executor().execute(command);
    }
}
