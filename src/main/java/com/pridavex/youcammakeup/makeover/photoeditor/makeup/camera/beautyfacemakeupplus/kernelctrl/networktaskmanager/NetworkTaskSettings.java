package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

public class NetworkTaskSettings {
    public static Object get() { return null; }
    public static Object getDefault() { return null; }
    public static Object getRetryPolicy() { return null; }
}
