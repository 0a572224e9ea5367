package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

public class UserPreferences {
    public static boolean getInstance() { return false; }
}
