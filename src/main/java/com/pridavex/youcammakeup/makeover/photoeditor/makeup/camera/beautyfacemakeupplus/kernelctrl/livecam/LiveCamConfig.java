/*
 * A single eagerly created LiveCamConfig, shared through getInstance; it has no other members.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.livecam;

public class LiveCamConfig {
    public static LiveCamConfig getInstance() {
        return INSTANCE;
    }

    private static final LiveCamConfig INSTANCE = new LiveCamConfig();
}
