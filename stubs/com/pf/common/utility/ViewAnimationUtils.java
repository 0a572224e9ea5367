// Stand-in for the maker's common library (com.pf.common): ViewAnimationUtils.
package com.pf.common.utility;

public class ViewAnimationUtils {
    public static class AnimationEndListener {
    }
}
