/*
 * Runs ImageStateEntry.loadSession with the given snapshot, view engine image and fine-tune tab
 * off the main thread, and turns its Boolean into one of three CompletionCallback calls. AsyncTask
 * calls onPostExecute or onCancelled once doInBackground ends. Each of these forwards to a public
 * handle method, which can also be called directly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import android.os.AsyncTask;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.CompletionCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.FineTuneToolBar;

/**
 * Loads a session in the background and reports the outcome to the completion callback.
 */
@Deprecated
public class LegacySessionLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final ImageStateEntry entry;
    private final ImageStateInfo imageStateInfo;
    private final ViewEngineImage viewEngineImage;
    private final FineTuneToolBar.FineTuneTabType fineTuneTabType;
    private final CompletionCallback completionCallback;

    /**
     * Arguments are stored as given; a null callback is allowed and silences every outcome.
     */
    @Deprecated
    public LegacySessionLoadTask(ImageStateEntry entry, ImageStateInfo imageStateInfo,
                                 ViewEngineImage viewEngineImage, FineTuneToolBar.FineTuneTabType fineTuneTabType,
                                 CompletionCallback completionCallback) {
        this.entry = entry;
        this.imageStateInfo = imageStateInfo;
        this.viewEngineImage = viewEngineImage;
        this.fineTuneTabType = fineTuneTabType;
        this.completionCallback = completionCallback;
    }

    @Override
    protected Boolean doInBackground(Void... Void) {
        return loadSession();
    }

    /**
     * Uses only the constructor's inputs, so the task loads exactly what it was built with and
     * keeps no other state.
     */
    protected Boolean loadSession() {
        return entry.loadSession(imageStateInfo, viewEngineImage, fineTuneTabType);
    }

    @Override
    public void onCancelled(Boolean success) {
        handleCancelled(success);
    }

    /**
     * The Boolean is ignored; when a callback exists, cancellation always ends in onCancel.
     */
    public void handleCancelled(Boolean result) {
        if (completionCallback == null) {
            return;
        }
        completionCallback.onCancel();
    }

    @Override
    public void onPostExecute(Boolean result) {
        handleResult(result);
    }

    /**
     * true maps to onComplete and false to onFailure; with no callback the result is dropped.
     */
    public void handleResult(Boolean result) {
        if (completionCallback == null) {
            return;
        }
        if (result) {
            completionCallback.onComplete();
        } else {
            completionCallback.onFailure();
        }
    }
}
