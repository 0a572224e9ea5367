// Stand-in for the maker's common library (com.pf.common): AnimationWatcher.
package com.pf.common.android.animation;

public class AnimationWatcher {
    public static class Callback {
    }
}
