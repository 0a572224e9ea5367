// Stand-in for the maker's common library (com.pf.common): measures running time across pauses.
package com.pf.common.utility;

import android.os.SystemClock;

public class StopWatch {
    private long elapsed;
    private long startedAt = -1;

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (startedAt >= 0) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public void reset() {
        elapsed = 0;
        startedAt = -1;
    }

    /** Milliseconds run so far. */
    public long getElapsed() {
        return elapsed + (startedAt >= 0 ? SystemClock.elapsedRealtime() - startedAt : 0);
    }
}
