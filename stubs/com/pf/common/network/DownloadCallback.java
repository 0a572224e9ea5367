// Stand-in for the maker's common library (com.pf.common): told about a download's life; every
// method does nothing unless overridden.
package com.pf.common.network;

import com.pf.common.downloader.MultiPartTaskManager;

public interface DownloadCallback {
    default void onClick() {
    }

    default void onStart() {
    }

    default void onComplete() {
    }

    default void onAvailable() {
    }

    default void onCancel() {
    }

    default void onAbort() {
    }

    default void onError(Throwable tr) {
    }

    default void onPending() {
    }

    default void onFailed(Throwable t) {
    }

    default void onTaskCreated(MultiPartTaskManager.TaskHandle handle) {
    }

    default void onTimeout(MultiPartTaskManager.TimeoutInfo taskInfo) {
    }
}
