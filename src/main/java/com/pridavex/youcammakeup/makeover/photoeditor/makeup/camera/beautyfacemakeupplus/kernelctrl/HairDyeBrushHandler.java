package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

/**
 * The hair dye brush: while active, strokes add to or remove from the hair mask with the chosen
 * brush size; the apply action renders the result.
 */
public class HairDyeBrushHandler {
    public void activate() { fActive = true; }
    public void deactivate() { fActive = false; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeBrushHandler getInstance() { return INSTANCE; }
    /** A fresh brush: inactive, adding, the default size. */
    public void init() {
        fActive = false;
        fBrushMode = BrushMode.ADD_BRUSH_STATE;
        fBrushSize = BRUSH_SIZES[2];
    }
    public void setApplyAction(Runnable p0) { this.fApplyAction = p0; }
    public void setBrushMode(BrushMode p0) { this.fBrushMode = p0; }
    /** Sets the brush size (the diameter in image pixels) the next strokes take. */
    public void setBrushSize(int size, boolean p1) {
        fBrushSize = size;
    }
    /** The sizes of the panel's brush buttons, smallest first. */
    public static final int[] BRUSH_SIZES = {10, 20, 30, 45, 60, 80, 100, 120};
    private static final HairDyeBrushHandler INSTANCE = new HairDyeBrushHandler();
    private Runnable fApplyAction;
    private BrushMode fBrushMode;
    private boolean fActive;
    private int fBrushSize;
    public static enum BrushMode {
        ADD_BRUSH_STATE, DEL_BRUSH_STATE;
    }
}
