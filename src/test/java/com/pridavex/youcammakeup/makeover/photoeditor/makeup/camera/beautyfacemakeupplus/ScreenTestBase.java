package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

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
    }
}
