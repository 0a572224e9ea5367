// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera.capture;

public class AcneScore {
    public int getGea() { return 0; }
    public int getPimple() { return 0; }
    public int getBlackhead() { return 0; }
    public int getPigmentedMark() { return 0; }
    public AcneScore(int a0, int a1, int a2, int a3) {}
}
