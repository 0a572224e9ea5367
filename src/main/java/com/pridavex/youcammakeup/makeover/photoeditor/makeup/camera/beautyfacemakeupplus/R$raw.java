/*
 * Holds a raw resource id constant; the class cannot be instantiated.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

final class raw {
    public static final int rocket = 2131951616;

    private raw() {
    }
}
