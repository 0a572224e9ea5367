// Stand-in for the maker's common library (com.pf.common): a pausable countdown on the main thread
// that runs its runnable when the time is used up.
package com.pf.common.utility;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class ZipUploadRequests {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long durationMillis;
    private long remainingMillis;
    private long startedAt = -1;
    private Runnable runnable;
    private final Runnable fire = () -> {
        startedAt = -1;
        remainingMillis = 0;
        if (runnable != null) {
            runnable.run();
        }
    };

    public ZipUploadRequests(long durationMillis) {
        this.durationMillis = durationMillis;
        this.remainingMillis = durationMillis;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    /** Counts down the remaining time (all of it after cancel). */
    public void start() {
        if (startedAt >= 0) {
            return;
        }
        if (remainingMillis <= 0) {
            remainingMillis = durationMillis;
        }
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(fire, remainingMillis);
    }

    public void pause() {
        if (startedAt >= 0) {
            handler.removeCallbacks(fire);
            remainingMillis -= SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
        }
    }

    public void cancel() {
        handler.removeCallbacks(fire);
        startedAt = -1;
        remainingMillis = durationMillis;
    }
}
