// Stand-in for the maker's common library (com.pf.common): work done off the main thread, its result
// or error handed to a Callback on the main thread.
package com.pf.common.utility;

import com.pf.common.concurrent.CallingThread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import com.pf.common.concurrent.ThreadFactories;

public abstract class BackgroundTask<Params, Progress, Result> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(ThreadFactories.named("BackgroundTask"));

    /** The work (override this or one of the other names). */
    @SuppressWarnings("unchecked")
    protected Result doInBackground(Params... params) throws Throwable {
        return runInBackground(params);
    }

    @SuppressWarnings("unchecked")
    protected Result runInBackground(Params... params) throws Throwable {
        return run(params.length > 0 ? params[0] : null);
    }

    protected Result run(Params params) throws Throwable {
        throw new UnsupportedOperationException("no background work");
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Callback<Result> callback, Params... params) {
        EXECUTOR.execute(() -> {
            try {
                Result result = doInBackground(params);
                CallingThread.MAIN.execute(() -> deliver(callback, result, null));
            } catch (Throwable t) {
                CallingThread.MAIN.execute(() -> deliver(callback, null, t));
            }
        });
        return this;
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeWithCallback(Callback<Result> callback, Params... params) {
        return execute(callback, params);
    }

    private void deliver(Callback<Result> callback, Result result, Throwable error) {
        try {
            if (error == null) {
                callback.onResult(this, result);
            } else {
                callback.onError(this, error);
            }
            callback.onDone(this, result);
        } catch (Throwable t) {
            Log.e("BackgroundTask", "callback failed", t);
        }
    }

    public abstract static class Callback<Result> {
        /** Success, on the main thread, before onDone. */
        public void onResult(BackgroundTask<?, ?, Result> task, Result result) throws Throwable {
        }

        /** The task is done: after onResult, or after onError with no result (null). */
        public void onDone(BackgroundTask<?, ?, Result> task, Result result) throws Throwable {
        }

        public void onError(BackgroundTask<?, ?, Result> task, Throwable cause) throws Throwable {
            Log.e("BackgroundTask", "failed", cause);
        }
    }
}
