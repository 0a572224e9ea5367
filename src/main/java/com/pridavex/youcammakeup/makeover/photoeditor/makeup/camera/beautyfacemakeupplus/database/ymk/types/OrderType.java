/*
 * An order type whose name method returns null in every case.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types;

public class OrderType {
    public Object name() {
        return null;
    }
}
