package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

/**
 * Holds the busy state of a pending load; close releases it when the load ends either way.
 */
public interface FutureHolder extends Session {
}
