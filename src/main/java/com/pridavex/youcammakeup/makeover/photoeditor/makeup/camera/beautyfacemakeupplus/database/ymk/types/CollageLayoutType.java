/*
 * An enum of collage layouts with a single constant, NONE.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types;

public enum CollageLayoutType {
    NONE
}
