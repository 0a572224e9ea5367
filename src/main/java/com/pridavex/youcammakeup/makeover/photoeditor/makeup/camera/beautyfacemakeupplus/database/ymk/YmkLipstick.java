package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

public class YmkLipstick {
    public static final YmkLipstick NONE = new YmkLipstick();
    public static class MakeupColorData {
    }
}
