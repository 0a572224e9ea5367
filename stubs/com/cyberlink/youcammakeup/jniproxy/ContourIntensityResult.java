// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

import java.util.ArrayList;
import java.util.List;

public class ContourIntensityResult {
    private final List<Integer> intensities = new ArrayList<>();

    /** The contour intensities the engine found, one per contour area (the stand-in engine finds none). */
    public List<Integer> getIntensities() {
        return intensities;
    }
}
