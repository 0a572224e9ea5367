package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;

/**
 * The services a screen offers to its panels; close ends the screen's open busy session.
 */
public interface ActivitySupport extends ActivityHost {
    void close();
}
