// Stand-in for the maker's common library (com.pf.common): VideoScaleTypeUtils.
package com.pf.common.utility;

public class VideoScaleTypeUtils {
    public static class ScaleType {
    }
}
