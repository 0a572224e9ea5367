/*
 * A static accessor whose getDefault() returns null, typed only as Object.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.gpu;

public class GpuSettings {
    public static Object getDefault() {
        return null;
    }
}
