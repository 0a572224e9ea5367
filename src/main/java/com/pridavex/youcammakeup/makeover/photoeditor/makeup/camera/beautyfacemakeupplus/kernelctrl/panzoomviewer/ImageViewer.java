package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageLoader.LoadOptions;

public class ImageViewer {
    public void reloadBuffer(Object p0, LoadOptions p1) { }
    public static final int EYE_CONTACT_ARGB = 0;
    public Object faceController;
    public static enum FitOption {
        TOUCH_FROM_OUTSIDE;
    }
    public static class Listener {
        public static class Callback {
        }
    }
    public static class Options {
    }
    public static class TouchState {
    }
    public static class ViewState {
    }
}
