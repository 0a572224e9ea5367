package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

public class HairDyeBrushHandler {
    public void activate() { }
    public void deactivate() { }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeBrushHandler getInstance() { return INSTANCE; }
    public void init() { }
    public void setApplyAction(Runnable p0) { this.fApplyAction = p0; }
    public void setBrushMode(BrushMode p0) { this.fBrushMode = p0; }
    public void setBrushSize(int p0, boolean p1) { }
    public static final int[] BRUSH_SIZES = new int[8];
    private static final HairDyeBrushHandler INSTANCE = new HairDyeBrushHandler();
    private Runnable fApplyAction;
    private BrushMode fBrushMode;
    public static enum BrushMode {
        ADD_BRUSH_STATE, DEL_BRUSH_STATE;
    }
}
