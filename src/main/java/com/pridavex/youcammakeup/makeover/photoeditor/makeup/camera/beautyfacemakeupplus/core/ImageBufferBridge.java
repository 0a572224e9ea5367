package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import android.graphics.Bitmap;

public class ImageBufferBridge {
    public static Bitmap toBitmap(Object p0) { return null; }
}
