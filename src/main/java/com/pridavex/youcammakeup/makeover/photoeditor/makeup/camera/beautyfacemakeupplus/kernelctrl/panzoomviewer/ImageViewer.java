package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageLoader.LoadOptions;

public class ImageViewer extends View {
    public ImageViewer(Context p0) { super(p0); }
    public ImageViewer(Context p0, AttributeSet p1) { super(p0, p1); }
    public void reloadBuffer(Object p0, LoadOptions p1) { }
    public static final int[] EYE_CONTACT_ARGB = new int[8];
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
