package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

/**
 * A reversible UI action: run starts it and cancel undoes it.
 */
public interface ActionHandler {
    void run();
    void cancel();
}
