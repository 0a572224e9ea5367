/*
 * Shifts an int by a fixed offset of 100: addOffset(20) gives 120, and subtractOffset(120) gives
 * 20.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

public class ScreenOffset {
    private static int offset = 100;


    public static int addOffset(int value) {
        return value + offset;
    }


    public static int subtractOffset(int value) {
        return value - offset;
    }
}
