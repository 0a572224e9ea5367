/*
 * Runs ImageStateEntry.loadImageStateChangedEvent off the main thread and keeps the event in a
 * field. On completion it broadcasts the event through StatusManager, then passes it to the
 * callback, or calls onError when the event is null. The Boolean the task passes around is always
 * true, and handleResult decides by the stored event alone.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import android.os.AsyncTask;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ResultCallback;

public class ImageStateLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final ImageStateEntry entry;
    private final ResultCallback<ImageStateChangedEvent, Void, Void> callback;
    private ImageStateChangedEvent result;

    public ImageStateLoadTask(ImageStateEntry entry, ResultCallback<ImageStateChangedEvent, Void, Void> callback) {
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... Void) {
        return loadImageState();
    }

    protected Boolean loadImageState() {
        result = entry.loadImageStateChangedEvent();
        return true;
    }

    @Override
    public void onPostExecute(Boolean success) {
        handleResult(success);
    }

    public void handleResult(Boolean result) {
        // A null callback also skips the StatusManager notification, not only the callback.
        if (callback == null) {
            return;
        }
        // Notifies even when the event is null, and always before the callback runs.
        StatusManager.getInstance().notifyImageStateChanged(this.result);
        if (this.result != null) {
            callback.onResult(this.result);
        } else {
            callback.onError(null);
        }
    }

    @Override
    public void onCancelled(Boolean success) {
        handleCancelled(success);
    }

    public void handleCancelled(Boolean result) {
        if (callback == null) {
            return;
        }
        callback.onCancelled(null);
    }
}
