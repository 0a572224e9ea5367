/*
 * Keeps one local edit history per image id, created on first request with its dump folder under
 * the "_local" session kind. Saves go to the history of the info's instance id; clear releases
 * every history before dropping them, so a later request starts with an empty one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.CompletionCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.FineTuneToolBar;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Edit histories kept apart from the global ones, per image, for a local session (fine tune). */
public class SessionManagerLocal {
    private final Map<Long, ImageStateEntry> entries = new ConcurrentHashMap<>();
    public SessionManagerLocal() {
    }

    /**
     * The type is not kept, so every instance behaves the same.
     */
    public SessionManagerLocal(LocalSessionType type) {
    }

    public void clear() {
        for (ImageStateEntry entry : entries.values()) {
            entry.release();
        }
        entries.clear();
    }

    public ImageStateEntry getImageState(long imageId) {
        ImageStateEntry entry = entries.get(imageId);
        if (entry == null) {
            entry = new ImageStateEntry(imageId, "_local");
            entries.put(imageId, entry);
        }
        return entry;
    }

    public ImageStateInfo getImageStateInfo(long imageId) {
        return getImageState(imageId).getStateInfo();
    }

    public boolean hasImageState(long imageId) {
        // Checking the key first keeps this query from creating an empty history, as getImageState
        // would.
        return entries.containsKey(imageId) && getImageState(imageId).getCurrentState() != null;
    }

    public void save(ImageStateInfo info, ViewEngineImage image, FineTuneToolBar.FineTuneTabType tab) {
        getImageState(info.instanceId).save(info, image, tab);
    }

    public void save(ImageStateInfo info, ViewEngineImage image, FineTuneToolBar.FineTuneTabType tab, CompletionCallback callback) {
        // The callback runs even when the history's save returns false, because that result is
        // dropped here.
        save(info, image, tab);
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static enum LocalSessionType {
        FINE_TUNE;
    }
}
