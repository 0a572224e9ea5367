package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.pf.ymk.engine.FaceData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageLoader.LoadOptions;
import java.util.ArrayList;
import java.util.List;

public class ImageViewer extends View {
    public ImageViewer(Context context) {
        super(context);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reloads a buffer into the view (nothing is cached by this view, so it only redraws). */
    public void reloadBuffer(ImageLoader.BufferName name, LoadOptions options) {
        postInvalidate();
    }

    /** Drops a buffer the view holds and redraws. */
    public void clearBuffer(ImageLoader.BufferName name) {
        postInvalidate();
    }

    /** Whether touches pan, zoom and edit the photo. */
    public void setInteractive(boolean interactive) {
        setEnabled(interactive);
        setClickable(interactive);
    }

    public static final int[] EYE_CONTACT_ARGB = new int[8];
    public final FaceController faceController = new FaceController();
    /** Faces shown on the viewer and the one selected (-1: none). */
    public static class FaceController {
        private List<FaceData> faces = new ArrayList<>();
        private int faceIndex = -1;
        public void setFaces(List<FaceData> faces) {
            this.faces = faces == null ? new ArrayList<>() : new ArrayList<>(faces);
        }

        public void setFaceIndex(int faceIndex) {
            this.faceIndex = faceIndex;
        }
    }
    public static enum FitOption {
        TOUCH_FROM_OUTSIDE;
    }
    public static class Listener {
        public static class Callback {
        }
    }
    public static class Options {
        /** How the image fits the viewer. */
        public FitOption fitOption;
    }
    public static class TouchState {
    }
    public static class ViewState {
    }
}
