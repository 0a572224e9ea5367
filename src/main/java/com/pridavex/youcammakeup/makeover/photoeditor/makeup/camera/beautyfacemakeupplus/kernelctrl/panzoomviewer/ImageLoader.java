package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer;

import android.graphics.Bitmap;

public class ImageLoader {
    public static class BufferName {
        public static Object curView;
    }
    public static class LoadOptions {
        public boolean enabled;
    }
    public static class LoadedImage {
        public Bitmap bitmap;
    }
}
