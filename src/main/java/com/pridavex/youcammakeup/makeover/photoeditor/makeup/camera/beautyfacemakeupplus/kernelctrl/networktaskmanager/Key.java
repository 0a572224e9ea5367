/*
 * Nested holders for a three-state status (NEW, SAME or UPDATE), scoped under Key.Init.Parameter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

public class Key {
    public static class Init {
        public static class Parameter {
            public static enum Status {
                NEW, SAME, UPDATE;
            }
        }
    }
}
