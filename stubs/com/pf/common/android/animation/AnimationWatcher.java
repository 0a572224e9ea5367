// Stand-in for the maker's common library (com.pf.common): plays a frame animation and says when it ends.
package com.pf.common.android.animation;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

public class AnimationWatcher {
    private final AnimationDrawable frames;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onAnimationEnd(AnimationDrawable frames);
    }

    public AnimationWatcher(AnimationDrawable frames) {
        this.frames = frames;
    }

    /** Starts the frames; the callback runs after their total duration. */
    public void play(Callback callback) {
        long total = 0;
        for (int i = 0; i < frames.getNumberOfFrames(); i++) {
            total += frames.getDuration(i);
        }
        frames.stop();
        frames.selectDrawable(0);
        frames.start();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> callback.onAnimationEnd(frames), total);
    }
}
