package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.os.Handler;
import android.os.Looper;

/**
 * The self-timer of the camera: counts down and then takes the shot.
 */
public class ShotAndCountdownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingShot;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Counts down from seconds (0 shoots at once), telling the listener each second, then shoots. */
    public void start(final int seconds, final Runnable shot) {
        cancel();
        pendingShot = shot;
        tick(seconds);
    }

    private void tick(final int remaining) {
        if (pendingShot == null) {
            return;
        }
        if (remaining <= 0) {
            Runnable shot = pendingShot;
            pendingShot = null;
            shot.run();
            return;
        }
        if (listener != null) {
            listener.onCountdown(remaining);
        }
        handler.postDelayed(() -> tick(remaining - 1), 1000);
    }

    public boolean isCounting() {
        return pendingShot != null;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        pendingShot = null;
    }

    /** Hears the seconds left before the shot. */
    public interface Listener {
        void onCountdown(int secondsLeft);
    }
}
