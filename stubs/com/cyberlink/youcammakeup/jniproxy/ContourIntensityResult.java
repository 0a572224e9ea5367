// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class ContourIntensityResult {
    private final java.util.List<Integer> intensities = new java.util.ArrayList<>();

    /** The contour intensities the engine found, one per contour area (the stand-in engine finds none). */
    public java.util.List<Integer> getIntensities() { return intensities; }
}
