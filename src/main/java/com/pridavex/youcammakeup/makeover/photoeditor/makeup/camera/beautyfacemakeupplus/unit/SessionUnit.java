package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

/**
 * A session opened by a panel for one load; close ends it.
 */
public interface SessionUnit extends Session {
}
