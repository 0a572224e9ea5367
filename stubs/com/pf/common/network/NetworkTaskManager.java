// Stand-in for the maker's common library (com.pf.common): runs network tasks, highest priority
// first, on a small thread pool; tracks them so they can be cancelled or waited for.
package com.pf.common.network;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Completable;
import com.pf.common.concurrent.NamedThreadFactoryBuilder;
import com.pf.common.utility.SharedPreferencesWrapper;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class NetworkTaskManager {
    private static volatile boolean printNetworkRequest;

    public enum TaskPriority {
        LOW, NORMAL, HIGH
    }

    private final SettableFuture<String> initFuture = SettableFuture.create();
    private final AtomicInteger running = new AtomicInteger();
    private final AtomicLong sequence = new AtomicLong();
    private final Set<ListenableFuture<?>> pending = ConcurrentHashMap.newKeySet();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>(), new NamedThreadFactoryBuilder().setName("NetworkTask").build());

    /** The app's init-domain handler is taken for its type only; the app reads the init response itself. */
    public NetworkTaskManager(Object initDomainHandler) {
        executor.allowCoreThreadTimeOut(true);
    }

    public static void setPrintNetworkRequest(boolean print) {
        printNetworkRequest = print;
    }

    public static boolean isPrintEnabled() {
        return printNetworkRequest;
    }

    /** Marks the manager initialised; the init future then completes with this installation's id. */
    public ListenableFuture<String> initialize() {
        initFuture.set(installId());
        return initFuture;
    }

    /** A random id made once per installation and kept in preferences. */
    private static synchronized String installId() {
        SharedPreferencesWrapper prefs = new SharedPreferencesWrapper("com.pf.common.network.NetworkTaskManager");
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.putString("install_id", id);
        }
        return id;
    }

    /** Completes (with the installation id) once the manager is initialised. */
    public ListenableFuture<String> getInitFuture() {
        return initFuture;
    }

    /** Queues the task at the priority; the future gives its result. */
    public <V> ListenableFuture<V> submit(TaskPriority priority, Callable<V> callable) {
        ListenableFutureTask<V> task = ListenableFutureTask.create(() -> {
            running.incrementAndGet();
            try {
                return callable.call();
            } finally {
                running.decrementAndGet();
            }
        });
        pending.add(task);
        task.addListener(() -> pending.remove(task), Runnable::run);
        executor.execute(new Prioritized(task, priority, sequence.getAndIncrement()));
        return task;
    }

    /** Starts a download task (see DownloadTask.Builder); the future gives the file. */
    public ListenableFuture<File> submit(DownloadTask task) {
        return DownloadManager.submit(this, task);
    }

    public <V> ListenableFuture<V> submit(Callable<V> callable) {
        return submit(TaskPriority.NORMAL, callable);
    }

    /** Runs the task through the queue and waits for it on the calling thread. */
    <V> V run(TaskPriority priority, Callable<V> callable) throws Exception {
        try {
            return submit(priority, callable).get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
    }

    public void cancelAllTask() {
        for (ListenableFuture<?> f : pending) {
            f.cancel(true);
        }
        pending.clear();
    }

    /** Completes when no task is queued or running. */
    public Completable awaitIdle() {
        return Completable.fromAction(() -> {
            while (!pending.isEmpty() || running.get() > 0) {
                Thread.sleep(50);
            }
        }).subscribeOn(Schedulers.io());
    }

    private static final class Prioritized implements Runnable, Comparable<Prioritized> {
        private final Runnable task;
        private final TaskPriority priority;
        private final long order;

        Prioritized(Runnable task, TaskPriority priority, long order) {
            this.task = task;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Prioritized o) {
            int byPriority = o.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(order, o.order);
        }
    }
}
