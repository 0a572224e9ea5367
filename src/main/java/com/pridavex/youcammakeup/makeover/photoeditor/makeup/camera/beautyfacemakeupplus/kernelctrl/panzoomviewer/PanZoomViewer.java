package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.ImageInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class PanZoomViewer extends ImageViewer {
    public PanZoomViewer(Context context) {
        super(context);
    }

    public PanZoomViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The info of the photo the viewer shows: null until the photo has a state (it is loaded). */
    public ImageInfo getImageInfo() {
        return StatusManager.getInstance().getCurrentImageState().getStateInfo() == null ? null : new ImageInfo();
    }

    /** Done (true) once the viewer can show the image; the viewer is ready as soon as it exists. */
    public ListenableFuture<Boolean> getReadyFuture() {
        return Futures.immediateFuture(true);
    }

    /** The area a tap on the watermark hits: this viewer draws no watermark, so the area is empty. */
    public RectF getWatermarkClickRect() {
        return new RectF();
    }

    /** The viewer shows the image as loaded, without pan or zoom of its own, so there is no transform to undo. */
    public void resetTransform() {
    }

    /** The edit mode (EditViewMode.BRUSH, or DEFAULT_MODE). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public static final int DEFAULT_MODE = 0;
    private int mode;
    public interface PanZoomListener {
        boolean onTouch(PanZoomViewer viewer, MotionEvent event, ImageViewer.TouchState state);
    }
    public static class ZoomInfo {
    }
}
