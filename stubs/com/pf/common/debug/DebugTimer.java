// Stand-in for the maker's common library (com.pf.common): times sections of code; when enabled,
// closing a section logs how long it took.
package com.pf.common.debug;

import android.os.SystemClock;

import com.pf.common.utility.Log;

public class DebugTimer {
    private final boolean enabled;
    private final String name;

    protected DebugTimer(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    public static DebugTimer create(boolean enabled, String name) {
        return new DebugTimer(enabled, name);
    }

    public Section begin() {
        return new Section(this);
    }

    public Span start() {
        return new Span(this);
    }

    /** One timed section; close() ends it. */
    public static class Section implements AutoCloseable {
        private final DebugTimer timer;
        private final long startMillis = SystemClock.elapsedRealtime();

        Section(DebugTimer timer) {
            this.timer = timer;
        }

        @Override
        public void close() {
            if (timer.enabled) {
                Log.d("DebugTimer", timer.name + " took " + (SystemClock.elapsedRealtime() - startMillis) + " ms");
            }
        }
    }

    public static class Span extends Section {
        Span(DebugTimer timer) {
            super(timer);
        }
    }
}
