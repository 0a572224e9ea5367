package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer;

import android.graphics.Bitmap;

public class ImageLoader {
    /** The image buffers the viewer keeps: the view being shown. */
    public enum BufferName {
        curView
    }
    public static class LoadOptions {
        public boolean enabled;
    }
    public static class LoadedImage {
        public Bitmap bitmap;
    }
}
