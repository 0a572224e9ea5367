package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.animation.ValueAnimator;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Base of the tests: drawn frames never move Robolectric's clock on their own, and a frame is due
 * one nanosecond after it is asked for, so the splash's package-name check (100 ms after start)
 * never fires during a test; a test draws frames where it must (ScreenTexts.frame, await).
 */
public abstract class ScreenTestBase {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(ScreenTexts.FRAME);
        // Animations off, as on a test device: an animation (a list's item change, a panel's
        // slide) ends at its first frame instead of waiting for the clock.
        ValueAnimator.setDurationScale(0f);
    }
}
