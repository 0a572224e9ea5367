/*
 * Groups an image's size, orientation, preview and crop sizes, develop settings, transform, viewer
 * view states and zoom scale into one mutable record, nested in an interface that has no methods.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.imageparams;

import android.graphics.Matrix;

import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DevelopSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer;

/**
 * The parameters from ImageViewer
 */
@Deprecated
public interface ImageParams {
    /**
     * Every field is public and has no initializer, so numbers start at zero and references at
     * null until a caller fills them; readers cannot assume transform, the view states, callback
     * or developSetting are set.
     */
    class ImageState {
        public long instanceId;
        public int width;
        public int height;
        public UIImageOrientation orientation;
        public int previewWidth;
        public int previewHeight;
        public DevelopSetting developSetting;
        public int cropWidth;
        public int cropHeight;
        public Matrix transform;
        public ImageViewer.ViewState initialViewState;
        public ImageViewer.ViewState viewState;
        public float minScale;
        public float scale;
        public ImageViewer.ViewState lastViewState;
        public int offsetX;
        public int offsetY;
        public ImageViewer.Listener.Callback callback;
    }
}
