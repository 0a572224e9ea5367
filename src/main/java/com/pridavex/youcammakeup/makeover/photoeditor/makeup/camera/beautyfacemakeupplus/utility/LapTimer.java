/*
 * A process-wide stopwatch keyed by integer slot. Each start pushes a nanoTime stamp onto its
 * slot's list and each stop pops the newest one, so nested starts on the same slot pair up
 * last-in, first-out. A lazily loaded holder class supplies the single instance.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LapTimer {
    /**
     * Holds a stack of start stamps per slot; a slot's list stays in the map, empty, after all its
     * stamps are popped.
     */
    private Map<Integer, List<Long>> laps = new HashMap<>();

    private LapTimer() {
    }

    public void startTimer() {
        recordStart(0);
    }

    public void recordStart(int index) {
        final long start = System.nanoTime();
        List<Long> list = this.laps.get(index);
        if (list == null) {
            list = new ArrayList<>();
            this.laps.put(index, list);
        }
        list.add(start);
    }

    public long stopTimer(int index, TimeUnit timeUnit) {
        List<Long> list = laps.get(index);
        if (null == list) {
            // -1 means the slot has no pending start, whether it was never started or was already
            // fully stopped.
            return -1;
        }
        int lastIndex = list.size() - 1;
        if (lastIndex < 0) {
            return -1;
        }
        // Example: a start at 1,000 ns and a stop at 5,000,000 ns give 4,999,000 ns, which
        // converts to 4 ms because convert truncates.
        final long elapsed = System.nanoTime() - list.remove(lastIndex).longValue();
        if (timeUnit == TimeUnit.NANOSECONDS) {
            return elapsed;
        }
        return timeUnit.convert(elapsed, TimeUnit.NANOSECONDS);
    }

    public String formatElapsed(String pattern) {
        return formatElapsed(pattern, 0, TimeUnit.MILLISECONDS);
    }

    public String formatElapsed(String pattern, int lastIndex, TimeUnit timeUnit) {
        // The pattern receives a long, so it needs a %d-style specifier; when no start is pending
        // it prints -1.
        return String.format(Locale.US, pattern, stopTimer(lastIndex, timeUnit));
    }

    public static LapTimer getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        /**
         * The JVM initialises this nested class on the first getInstance call, so the timer is
         * created lazily and only once.
         */
        public static LapTimer INSTANCE = new LapTimer();
    }
}
