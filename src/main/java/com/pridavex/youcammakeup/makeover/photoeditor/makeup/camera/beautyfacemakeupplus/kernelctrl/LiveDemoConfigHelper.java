package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

public class LiveDemoConfigHelper {
    public static LiveDemoConfigHelper getInstance() { return null; }
}
