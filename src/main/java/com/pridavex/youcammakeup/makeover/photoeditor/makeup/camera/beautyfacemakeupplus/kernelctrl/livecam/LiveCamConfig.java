package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.livecam;

public class LiveCamConfig {
    public static LiveCamConfig getInstance() { return null; }
}
