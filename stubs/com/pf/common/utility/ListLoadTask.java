// Stand-in for the maker's common library (com.pf.common): a task its callers make and never run (a
// Runnable): it runs itself once the main thread is free (after what its maker does next there) and
// loads the list off the main thread; onLoaded() runs on the main thread once it is loaded and onFinished() after that
// (also on failure).
package com.pf.common.utility;

import android.os.Handler;
import android.os.Looper;

import com.pf.common.concurrent.CallingThread;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ListLoadTask<T> implements Runnable {
    private final Callable<List<T>> loader;
    private volatile List<T> list = Collections.emptyList();

    public ListLoadTask(Callable<List<T>> loader) {
        this.loader = loader;
        new Handler(Looper.getMainLooper()).post(this);
    }

    /** The loaded list (empty until loaded). */
    public List<T> getList() {
        return list;
    }

    /** Loads on a background thread. */
    @Override
    public void run() {
        new Thread(() -> {
            try {
                list = loader.call();
                CallingThread.MAIN.executor().execute(() -> {
                    try {
                        onLoaded();
                    } finally {
                        onFinished();
                    }
                });
            } catch (Exception e) {
                Log.e("ListLoadTask", "load failed", e);
                CallingThread.MAIN.executor().execute(this::onFinished);
            }
        }, "ListLoadTask").start();
    }

    /** Loaded: called on the main thread. */
    protected void onLoaded() {
    }

    /** Finished (loaded or failed): called on the main thread. */
    protected void onFinished() {
    }
}
