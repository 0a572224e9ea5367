package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

/**
 * An open busy indicator: the screen shows it is working until close is called.
 */
public interface BusyIndicator extends Session {
}
