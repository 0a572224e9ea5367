/*
 * Records how long named sections take, in one shared, bounded list. begin, beginSection and trace
 * each create a TraceSection that stamps its start time when built. Its close formats "tag name:
 * Nms", appends that to the list and logs it at verbose level. dump logs every kept record at
 * debug level, oldest first, and then empties the list. The list is locked on itself, so sections
 * closed on different threads can share it. Builder logs a single message, with the caller's stack
 * when enableStackTrace was called.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Timing sections for start-up and screen work: begin opens a section, close logs how long it
 * took; dump prints the slowest sections seen so far.
 */
public final class DebugTrace {
    private static final String TAG = "DebugTrace";
    /**
     * Once 200 records are kept, each new one first drops the oldest, so the list holds only the
     * latest 200 closes.
     */
    private static final int MAX_RECORDS = 200;
    private static final List<String> records = new ArrayList<>();

    private DebugTrace() {
    }

    /** A timed section; close ends it. */
    public static class Section implements AutoCloseable {
        final String tag;
        final String name;
        /**
         * Taken when the section is constructed, so the time counted runs from begin to close;
         * elapsedRealtime also counts time spent in deep sleep.
         */
        final long start = SystemClock.elapsedRealtime();
        private boolean closed;

        Section(String tag, String name) {
            this.tag = tag;
            this.name = name;
        }

        @Override
        public void close() {
            // A second close, for example an explicit close followed by try-with-resources,
            // returns here and records nothing twice.
            if (closed) {
                return;
            }
            closed = true;
            long elapsed = SystemClock.elapsedRealtime() - start;
            String record = tag + " " + name + ": " + elapsed + "ms";
            synchronized (records) {
                if (records.size() >= MAX_RECORDS) {
                    records.remove(0);
                }
                records.add(record);
            }
            Log.v(TAG, record);
        }
    }

    public static final class TraceSection extends Section {
        TraceSection(String tag, String name) {
            super(tag, name);
        }
    }

    public static TraceSection begin(String tag, String name) {
        return new TraceSection(tag, name);
    }

    public static TraceSection beginSection(String tag, String name) {
        return begin(tag, name);
    }

    public static TraceSection trace(String tag, String name) {
        return begin(tag, name);
    }

    /** Logs every section recorded so far and starts over. */
    public static void dump() {
        synchronized (records) {
            for (String r : records) {
                Log.d(TAG, r);
            }
            records.clear();
        }
    }

    /** A one-off debug message, with the caller's stack when asked. */
    public static final class Builder {
        private String message;
        private boolean stackTrace;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder enableStackTrace() {
            stackTrace = true;
            return this;
        }

        public Builder build() {
            return this;
        }

        public void print() {
            if (stackTrace) {
                // Passing a new Throwable makes the log entry carry the stack trace of the thread
                // that calls print.
                Log.d(TAG, String.valueOf(message), new Throwable());
            } else {
                Log.d(TAG, String.valueOf(message));
            }
        }
    }
}
