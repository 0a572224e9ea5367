package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The benchmark timer: starts on one index stack up and are matched last-in, first-out; a stop
 * with no start left gives -1. Plain JUnit, so System.nanoTime is the real clock.
 */
public class LapTimerTest {

    @Test
    public void nestedStartsStopInnerFirstAndUnmatchedStopsGiveMinusOne() throws Exception {
        LapTimer timer = LapTimer.getInstance();
        assertEquals(-1, timer.stopTimer(97, TimeUnit.MILLISECONDS));

        timer.recordStart(97);
        Thread.sleep(50);
        timer.recordStart(97);
        long inner = timer.stopTimer(97, TimeUnit.MILLISECONDS);
        long outer = timer.stopTimer(97, TimeUnit.MILLISECONDS);
        assertTrue(inner + " " + outer, inner < 50 && outer >= 50);

        assertEquals("took -1 ms", timer.formatElapsed("took %d ms", 97, TimeUnit.MILLISECONDS));
    }
}
