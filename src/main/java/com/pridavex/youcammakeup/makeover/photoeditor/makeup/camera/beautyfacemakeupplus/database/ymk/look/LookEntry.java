/*
 * Wraps a stored look's guid for getMakeupGuid; only code in this package can construct one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

public class LookEntry {
    private final String guid;

    LookEntry(String guid) {
        this.guid = guid;
    }

    public String getMakeupGuid() {
        return guid;
    }
}
