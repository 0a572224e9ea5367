package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

/**
 * The hair dye brush: while active, strokes add to or remove from the hair mask with the chosen
 * brush size; the apply action renders the result.
 */
public class HairDyeBrushHandler {
    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public static HairDyeBrushHandler getInstance() {
        return INSTANCE;
    }

    /** A fresh brush: inactive, adding, the default size. */
    public void init() {
        active = false;
        brushMode = BrushMode.ADD_BRUSH_STATE;
        brushSize = BRUSH_SIZES[2];
    }

    public void setApplyAction(Runnable applyAction) {
        this.applyAction = applyAction;
    }

    public void setBrushMode(BrushMode brushMode) {
        this.brushMode = brushMode;
    }

    /** Sets the brush size (the diameter in image pixels) the next strokes take. */
    public void setBrushSize(int size, boolean fromUser) {
        brushSize = size;
    }
    /** The sizes of the panel's brush buttons, smallest first. */
    public static final int[] BRUSH_SIZES = {10, 20, 30, 45, 60, 80, 100, 120};
    private static final HairDyeBrushHandler INSTANCE = new HairDyeBrushHandler();
    private Runnable applyAction;
    private BrushMode brushMode;
    private boolean active;
    private int brushSize;
    public static enum BrushMode {
        ADD_BRUSH_STATE, DEL_BRUSH_STATE;
    }
}
