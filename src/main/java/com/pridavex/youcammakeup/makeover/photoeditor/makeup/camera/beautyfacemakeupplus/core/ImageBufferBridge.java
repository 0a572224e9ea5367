package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import android.graphics.Bitmap;

import com.cyberlink.youcammakeup.jniproxy.ImageBuffer;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

public class ImageBufferBridge {
    /**
     * A bitmap copy of an image buffer (a bitmap, an engine buffer or image, or a view engine
     * image); null when there is no image in it or no memory for the copy.
     */
    public static Bitmap toBitmap(Object buffer) {
        final Bitmap bitmap = buffer instanceof Bitmap ? (Bitmap) buffer
                : buffer instanceof ImageBuffer ? ((ImageBuffer) buffer).getBitmap()
                : buffer instanceof NativeImage ? ((NativeImage) buffer).getBitmap()
                : buffer instanceof ViewEngineImage ? ((ViewEngineImage) buffer).toBitmap() : null;
        if (bitmap == null) {
            return null;
        }
        try {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
