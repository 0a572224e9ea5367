/*
 * One static call takes a look guid and stores nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

public class LookTemplateSaver {
    public static void addSavedLook(String lookGuid) {
    }
}
