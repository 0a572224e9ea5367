package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collage;

import android.app.Activity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer;

/**
 * Feeds the edit view's image viewer with the image to show, laid out with the given viewer
 * options (fit mode and the like).
 */
public class CollageAdapter {
    private final Activity activity;
    private final ImageViewer.Options options;

    public CollageAdapter(Activity activity, ImageViewer.Options options) {
        this.activity = activity;
        this.options = options;
    }
}
