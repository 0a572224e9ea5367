/*
 * Base class that keeps image-state listeners in a ListenerRegistry keyed by the
 * ImageStateListener type and passes change events to them. Subclasses call
 * notifyImageStateChanged, which hands the same event object to each listener the registry visits
 * for that key. addListener and removeListener use that same key, so the listeners they manage are
 * the ones notified.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pf.common.utility.ListenerRegistry;

public abstract class ImageStateNotifier implements ImageStateObservable {
    private final ListenerRegistry listeners = new ListenerRegistry();

    public void notifyImageStateChanged(final ImageStateChangedEvent event) {
        listeners.forEach(ImageStateListener.class, new ListenerRegistry.Visitor<ImageStateListener>() {
            @Override
            public void visit(ImageStateListener listener) {
                listener.onImageStateChanged(event);
            }
        });
    }

    @Override
    public void addListener(ImageStateListener listener) {
        listeners.add(ImageStateObservable.ImageStateListener.class, listener);
    }

    @Override
    public void removeListener(ImageStateListener listener) {
        listeners.remove(ImageStateObservable.ImageStateListener.class, listener);
    }

    /**
     * Clears listeners registered.
     */
    public final void clearListeners() {
        listeners.clear();
    }
}
