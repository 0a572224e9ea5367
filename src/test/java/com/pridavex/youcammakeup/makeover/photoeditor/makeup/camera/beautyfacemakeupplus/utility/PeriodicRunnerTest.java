package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consultation mode's periodic event sender and device check: the first tick comes one interval after start and
 * does not repeat until an activity resumes; while resumed it repeats once an interval (a second
 * resume adds no tick); after a pause the pending tick runs once more and then it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicRunnerTest extends ScreenTestBase {

    @Test
    public void ticksOnceAfterStartThenEveryIntervalOnlyWhileResumed() {
        AtomicInteger runs = new AtomicInteger();
        PeriodicRunner runner = new PeriodicRunner.Builder(
                new PeriodicRunner.NamedTask("PeriodicRunnerTest", runs::incrementAndGet), 1, TimeUnit.SECONDS).buildAndStart();
        Looper looper = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "PeriodicRunnerTest".equals(thread.getName())) {
                looper = ((HandlerThread) thread).getLooper();
            }
        }

        shadowOf(looper).idle();
        assertEquals(0, runs.get());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(looper).idle();
        assertEquals(1, runs.get());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(looper).idle();
        assertEquals(1, runs.get());

        runner.onActivityResumed(null);
        runner.onActivityResumed(null);
        for (int i = 0; i < 2; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            shadowOf(looper).idle();
        }
        assertEquals(3, runs.get());

        runner.onActivityPaused(null);
        for (int i = 0; i < 3; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            shadowOf(looper).idle();
        }
        assertEquals(4, runs.get());
    }
}
