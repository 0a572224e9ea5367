/*
 * Declares an empty class with no fields or methods.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.color;

public class ColorDao {
}
