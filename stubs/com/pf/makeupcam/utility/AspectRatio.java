// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public enum AspectRatio {
    RATIO_16_TO_9(16, 9),
    RATIO_4_TO_3(4, 3),
    ;
    private final int longSide;
    private final int shortSide;
    AspectRatio(int longSide, int shortSide) {
        this.longSide = longSide;
        this.shortSide = shortSide;
    }

    // Long side over short side (16/9, 4/3).
    public float getValue() {
        return longSide / (float) shortSide;
    }

    public boolean matches(int width, int height) {
        return (long) Math.max(width, height) * shortSide == (long) Math.min(width, height) * longSide;
    }
}
