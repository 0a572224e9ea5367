// Stand-in for the maker's common library (com.pf.common): a chainable background task. run() works
// on the task's input on an executor; then() hands the result to the next task; callbacks hear the
// result (or the error code) on the main thread.
package com.pf.common.utility;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import com.pf.common.concurrent.ThreadFactories;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import java.util.concurrent.ExecutionException;

public abstract class PromisedTask<Params, Progress, Result> {
    public static final Executor EXECUTOR = Executors.newCachedThreadPool(ThreadFactories.named("PromisedTask"));

    private final SettableFuture<Result> result = SettableFuture.create();

    /** The work; it runs on the executor. A task that does not override it hands its input on. */
    @SuppressWarnings("unchecked")
    protected Result run(Params params) throws TaskError {
        return (Result) params;
    }

    /** Told the result on the executor once the work is done. */
    protected void onDone(Result result) {
    }

    /** Told how far the work has got (0-100). */
    protected void onProgress(int progress) {
    }

    /** Told the error code when the work fails. */
    protected void onError(int errorCode) {
    }

    /** Told the failure when the work fails. */
    protected void onError(TaskError error) {
    }

    @SafeVarargs
    public final PromisedTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        final Params input = params != null && params.length > 0 ? params[0] : null;
        executor.execute(() -> complete(input));
        return this;
    }

    /** Runs the task on the shared executor. */
    @SafeVarargs
    public final PromisedTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(EXECUTOR, params);
    }

    private void complete(Params input) {
        if (result.isCancelled()) {
            return;
        }
        try {
            Result value = run(input);
            if (!result.isDone()) {
                onDone(value);
                result.set(value);
            }
        } catch (TaskError e) {
            fail(e);
        } catch (Exception e) {
            fail(new TaskError(e).withErrorCode(TaskError.UNKNOWN));
        }
    }

    /** Reports that the task failed (the work may call it and then return). */
    protected void fail(TaskError e) {
        onError(e.errorCode);
        onError(e);
        result.setException(e);
    }

    /** Runs the next task with this task's result once it is ready; returns the next task. */
    public <R2> PromisedTask<Result, ?, R2> then(PromisedTask<Result, ?, R2> next) {
        Futures.addCallback(result, new FutureCallback<Result>() {
            @Override
            public void onSuccess(Result value) {
                EXECUTOR.execute(() -> next.complete(value));
            }

            @Override
            public void onFailure(Throwable t) {
                next.fail(t instanceof TaskError ? (TaskError) t : new TaskError(t).withErrorCode(TaskError.UNKNOWN));
            }
        }, Runnable::run);
        return next;
    }

    /**
     * Tells the callback the outcome on the main thread, posted there (also for a task already done),
     * so the caller's own posts made before the outcome run first.
     */
    public PromisedTask<Params, Progress, Result> addCallback(PromisedCallback<? super Result> callback) {
        Futures.addCallback(result, new FutureCallback<Result>() {
            @Override
            public void onSuccess(Result value) {
                callback.onDone(value);
            }

            @Override
            public void onFailure(Throwable t) {
                if (t instanceof CancellationException) {
                    callback.onCancel();
                } else {
                    callback.onError(t instanceof TaskError ? (TaskError) t : new TaskError(t));
                }
            }
        }, new Handler(Looper.getMainLooper())::post);
        return this;
    }

    public PromisedTask<Params, Progress, Result> done(PromisedCallback<? super Result> callback) {
        return addCallback(callback);
    }

    public PromisedTask<Params, Progress, Result> then(PromisedCallback<? super Result> callback) {
        return addCallback(callback);
    }

    /** Blocks for the result; a failure is thrown unchecked. */
    public Result awaitResult() {
        return Futures.getUnchecked(result);
    }

    public Result get() throws InterruptedException, ExecutionException {
        return result.get();
    }

    /** Runs the task on the shared executor with the input given. */
    public PromisedTask<Params, Progress, Result> start(Params params) {
        EXECUTOR.execute(() -> complete(params));
        return this;
    }

    public Single<Result> toRx() {
        return toRxSource();
    }

    public Single<Result> toSingle() {
        return toRxSource();
    }

    public Single<Result> observeOn(Scheduler scheduler) {
        return toRxSource().observeOn(scheduler);
    }

    /** The result as an RxJava Single. */
    public Single<Result> toRxSource() {
        return Single.create(emitter -> Futures.addCallback(result, new FutureCallback<Result>() {
            @Override
            public void onSuccess(Result value) {
                emitter.onSuccess(value);
            }

            @Override
            public void onFailure(Throwable t) {
                emitter.tryOnError(t);
            }
        }, Runnable::run));
    }

    public boolean cancel(boolean mayInterrupt) {
        return result.cancel(mayInterrupt);
    }

    public boolean isCancelled() {
        return result.isCancelled();
    }

    /** Hears a task's outcome. */
    public abstract static class PromisedCallback<T> {
        protected void onDone(T result) {
        }

        protected void onError(TaskError error) {
            onError(error.errorCode);
        }

        protected void onError(int errorCode) {
        }

        protected void onCancel() {
        }
    }

    public abstract static class LeaveCallCallback<T> extends PromisedCallback<T> {
    }

    /** A task failure with its error code. */
    public static class TaskError extends Exception {
        public static final int UNKNOWN = -1;
        public int errorCode = UNKNOWN;

        public TaskError() {
        }

        public TaskError(Throwable cause) {
            super(cause);
        }

        public TaskError withErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /** Gives the error a cause that carries the message. */
        public TaskError withCauseMessage(String message) {
            initCause(new Exception(message));
            return this;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
