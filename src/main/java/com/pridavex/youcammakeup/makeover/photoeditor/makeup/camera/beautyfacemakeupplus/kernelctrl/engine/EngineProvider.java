/*
 * A static accessor whose get() returns null, typed only as Object.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.engine;

public class EngineProvider {
    public static Object get() {
        return null;
    }
}
