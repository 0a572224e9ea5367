package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

public class FeaturePreference {
    public static FeaturePreference getInstance() { return null; }
    public boolean isEnabled() { return false; }
}
