package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

/**
 * A piece of busy work a panel started; close ends it (and its indicator).
 */
public interface WorkUnit extends Session {
}
