package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types;

public class CollageLayoutType {
    public Object name() { return null; }
    public static boolean NONE;
}
