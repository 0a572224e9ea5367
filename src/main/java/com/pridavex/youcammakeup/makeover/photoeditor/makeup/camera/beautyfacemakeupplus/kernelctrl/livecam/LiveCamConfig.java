package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.livecam;

public class LiveCamConfig {
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.livecam.LiveCamConfig getInstance() {
        return INSTANCE;
    }

    private static final LiveCamConfig INSTANCE = new LiveCamConfig();
}
