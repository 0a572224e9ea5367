// Stand-in for the maker's common library (com.pf.common): downloads a URI to a file over java.net
// (HttpURLConnection), reporting progress; running downloads are found by key.
package com.pf.common.network;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;

import com.pf.common.network.DownloadReport.CompleteReport;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import com.pf.common.downloader.MultiPartTaskManager;
import java.net.SocketTimeoutException;
import java.util.Collections;

public final class DownloadManager {
    private static volatile NetworkTaskManager defaultManager;

    private DownloadManager() {
    }

    /** The running download with the key, or null. */
    public static DownloadUnit find(NetworkKeys.Key key) {
        return DownloadUnitHolder.INSTANCE.get(key);
    }

    /** The running download task with the key, or null. */
    public static DownloadTask getTask(NetworkKeys.Key key) {
        DownloadUnit unit = find(key);
        return unit instanceof DownloadTask ? (DownloadTask) unit : null;
    }

    private static NetworkTaskManager defaultManager() {
        if (defaultManager == null) {
            defaultManager = new NetworkTaskManager(null);
        }
        return defaultManager;
    }

    /** One download: from a URI to a destination file. */
    static final class Task extends BaseDownloadUnit implements DownloadTask {
        private static final int BUFFER = 16 * 1024;
        private static final int TIMEOUT_MILLIS = 30_000;
        private final URI uri;
        private final NetworkTaskManager.TaskPriority priority;
        private final DownloadCallback callback;
        private final int retries;
        private ProgressListener progressListener;
        private volatile boolean started;

        Task(NetworkRequestBuilder b) {
            super(b.key, b.resolveDestination());
            this.uri = b.uri;
            this.priority = b.priority;
            this.callback = b.callback;
            this.retries = b.retryCount;
        }

        @Override
        public void setProgressListener(ProgressListener listener) {
            this.progressListener = listener;
        }

        @Override
        public void setProgress(double value) {
            super.setProgress(value);
            ProgressListener listener = progressListener;
            if (listener != null) {
                listener.onProgress(value);
            }
        }

        @Override
        public boolean cancel() {
            boolean cancelled = super.cancel();
            if (cancelled && callback != null) {
                callback.onCancel();
            }
            return cancelled;
        }

        /** Starts the download once; later calls do nothing. */
        synchronized Task start(NetworkTaskManager manager) {
            if (started) {
                return this;
            }
            started = true;
            DownloadUnitHolder.INSTANCE.register(getKey(), this);
            if (callback != null) {
                callback.onStart();
                callback.onTaskCreated(this::cancel);
            }
            getFuture().setFuture(manager.submit(priority, this::download));
            getFuture().addListener(() -> {
                if (callback == null || getFuture().isCancelled()) {
                    return;
                }
                try {
                    getFuture().get();
                    callback.onComplete();
                } catch (Exception e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    if (cause instanceof SocketTimeoutException) {
                        callback.onTimeout(new MultiPartTaskManager.TimeoutInfo(Collections.singletonList(
                                new MultiPartTaskManager.DownloadPart(Collections.emptyList(),
                                        Collections.singletonList(TIMEOUT_MILLIS)))));
                    }
                    callback.onError(cause);
                    callback.onFailed(cause);
                }
            }, Runnable::run);
            return this;
        }

        private File download() throws IOException, InterruptedException {
            for (int attempt = 0; ; attempt++) {
                try {
                    return downloadOnce();
                } catch (IOException e) {
                    if (attempt >= retries || getFuture().isCancelled()) {
                        throw e;
                    }
                    Log.w("DownloadManager", "retry " + uri, e);
                    Thread.sleep(1000L * (attempt + 1));
                }
            }
        }

        private File downloadOnce() throws IOException {
            File dest = getDestination();
            File parent = dest.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File temp = new File(dest.getPath() + ".part");
            URLConnection conn = uri.toURL().openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            if (conn instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) conn).getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + uri);
                }
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[BUFFER];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("cancelled: " + uri);
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        setProgress(Math.min(1.0, (double) done / total));
                    }
                }
            } finally {
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
            FileUtils2.delete(dest);
            if (!temp.renameTo(dest)) {
                throw new IOException("cannot move " + temp + " to " + dest);
            }
            setProgress(1.0);
            return dest;
        }
    }

    /**
     * Describes a download: the URI, and the destination file (or a directory with a file or folder
     * name). The same settings go under several names.
     */
    public static class NetworkRequestBuilder {
        private URI uri;
        private File destination;
        private File directory;
        private String fileName;
        private String folderName;
        private NetworkKeys.Key key = DownloadKey.EMPTY;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private DownloadCallback callback;
        private NetworkTaskManager taskManager;
        private Scheduler scheduler;
        private int retryCount;

        public NetworkRequestBuilder setUri(URI uri) {
            this.uri = uri;
            return this;
        }

        public NetworkRequestBuilder uri(URI uri) {
            return setUri(uri);
        }

        public NetworkRequestBuilder url(URI uri) {
            return setUri(uri);
        }

        /** The file to write; with a file name set, the directory to write it in. */
        public NetworkRequestBuilder setDestination(File destination) {
            this.destination = destination;
            return this;
        }

        public NetworkRequestBuilder destination(File destination) {
            return setDestination(destination);
        }

        public NetworkRequestBuilder setDestFile(File destination) {
            return setDestination(destination);
        }

        public NetworkRequestBuilder file(File destination) {
            return setDestination(destination);
        }

        public NetworkRequestBuilder setFile(File destination) {
            return setDestination(destination);
        }

        public NetworkRequestBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public NetworkRequestBuilder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public NetworkRequestBuilder setDirectory(File directory) {
            this.directory = directory;
            return this;
        }

        /** The folder the download belongs to (kept with the task's files). */
        public NetworkRequestBuilder setFolder(File folder) {
            return setDirectory(folder);
        }

        public NetworkRequestBuilder folder(File folder) {
            return setDirectory(folder);
        }

        /** The expected size; the stand-in learns the real size from the response. */
        public NetworkRequestBuilder setSize(int size) {
            return this;
        }

        public NetworkRequestBuilder setPriority(NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        public NetworkRequestBuilder priority(NetworkTaskManager.TaskPriority priority) {
            return setPriority(priority);
        }

        public NetworkRequestBuilder setKey(NetworkKeys.Key key) {
            this.key = key;
            return this;
        }

        public NetworkRequestBuilder key(NetworkKeys.Key key) {
            return setKey(key);
        }

        public NetworkRequestBuilder setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        /** The app's network settings; the stand-in keeps its own timeouts. */
        public NetworkRequestBuilder setSettings(Object settings) {
            return this;
        }

        public NetworkRequestBuilder settings(Object settings) {
            return setSettings(settings);
        }

        /** A RequestTask.RetryPolicy sets how often a failed download is tried again. */
        public NetworkRequestBuilder setRetryPolicy(Object policy) {
            if (policy instanceof RequestTask.RetryPolicy) {
                retryCount = ((RequestTask.RetryPolicy) policy).maxRetries;
            }
            return this;
        }

        public NetworkRequestBuilder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public NetworkRequestBuilder setTaskManager(NetworkTaskManager manager) {
            this.taskManager = manager;
            return this;
        }

        public NetworkRequestBuilder taskManager(NetworkTaskManager manager) {
            return setTaskManager(manager);
        }

        public NetworkRequestBuilder setScheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public NetworkRequestBuilder build() {
            return this;
        }

        File resolveDestination() {
            if (fileName != null) {
                return new File(destination != null ? destination : directory, fileName);
            }
            if (destination != null) {
                return destination;
            }
            String name = new File(uri.getPath()).getName();
            File dir = folderName != null ? new File(directory, folderName) : directory;
            return new File(dir, name);
        }

        Task create() {
            return new Task(this);
        }

        /** Starts the download on the manager. */
        public DownloadTask start(NetworkTaskManager manager) {
            return create().start(manager);
        }

        public DownloadTask submit(NetworkTaskManager manager) {
            return start(manager);
        }

        /** Starts the download on the manager given (or the default one); the Single gives the report. */
        public Single<CompleteReport> start() {
            DownloadTask task = start(taskManager != null ? taskManager : defaultManager());
            return scheduler == null ? task.toSingle() : task.toSingle().observeOn(scheduler);
        }

        public Single<CompleteReport> download() {
            return start();
        }

        public Single<CompleteReport> toSingle() {
            return start();
        }

        public ListenableFuture<CompleteReport> toFuture(ProgressListener listener) {
            return start(taskManager != null ? taskManager : defaultManager()).toFuture(listener);
        }
    }

    /** Starts a task made by DownloadTask.Builder on the manager; the future gives the file. */
    static ListenableFuture<File> submit(NetworkTaskManager manager, DownloadTask task) {
        if (task instanceof Task) {
            return ((Task) task).start(manager).getFuture();
        }
        return task.getResult();
    }
}
