package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

/**
 * Busy work that shows an indicator while it runs.
 */
public interface BusyWorkUnit extends WorkUnit, BusyIndicator {
}
