/*
 * Download listener that turns the sample photo download into the outcome of an Rx Completable: on
 * completion it loads the sample photos on the AsyncTask thread pool and then completes the
 * emitter, and on error it fails the emitter; progress, status and cancel events are ignored.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.AsyncTask;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadController;
import com.pf.common.utility.Log;

class LibraryPickerActivity$3$1 implements DownloadController.DownloadListener {
    final LibraryPickerActivity$3 outer;
    final io.reactivex.CompletableEmitter emitter;

    LibraryPickerActivity$3$1(final LibraryPickerActivity$3 outer, final io.reactivex.CompletableEmitter emitter) {
        this.outer = outer;
        this.emitter = emitter;
    }

    @Override
    public void onProgress(final int n) {
    }

    @Override
    public void onStatusChanged(final int n) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
        // Loading runs on the shared pool rather than on the callback's thread, and the emitter
        // completes only after loadSamplePhoto returns.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> this.loadAndFinish(emitter));
    }

    private void loadAndFinish(final io.reactivex.CompletableEmitter emitter) {
        this.outer.loadSamplePhoto();
        emitter.onComplete();
    }

    @Override
    public void onError(final String s) {
        // On error the emitter reports the failure, so subscribers get a result.
        Log.e("activity.LibraryPickerActivity", "Sample photos download failed.");
        // tryOnError does not send the error to the global Rx handler when the emitter is already
        // disposed; the download message becomes the exception's message.
        emitter.tryOnError(new Exception(s));
    }
}
