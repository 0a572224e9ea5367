/*
 * Contract for objects that report image state changes: listeners register with addListener,
 * receive each ImageStateChangedEvent through onImageStateChanged, and stop with removeListener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pf.common.utility.ListenerRegistry;

public interface ImageStateObservable {
    interface ImageStateListener extends ListenerRegistry.Listener {
        void onImageStateChanged(ImageStateChangedEvent event);
    }

    void addListener(ImageStateListener listener);
    void removeListener(ImageStateListener listener);
}
