/*
 * An enum with no constants, used only as a holder for static members. unzip passes the download
 * future and target folder to UnzipHelper together with a single named thread executor. That
 * executor is shared by every call, so work scheduled on it runs one task at a time.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.downloader.UnzipHelper;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public enum FileDownloader {
    ;

    private static final Executor executor = Executors.newSingleThreadExecutor(ThreadFactories.named("FileDownloader"));

    public static ListenableFuture<File> unzip(ListenableFuture<File> downloadFuture, File targetFolder) {
        return UnzipHelper.unzip(downloadFuture, targetFolder, executor);
    }

}
