// Stand-in for the maker's player wrapper (com.pf.exoplayer2): a thin layer over ExoPlayer.
package com.pf.exoplayer2.ui;

import android.app.Activity;
import android.net.Uri;
import com.google.android.exoplayer2.Player;

public class LivePlayer {
    public void setKeepScreenOn(boolean keepScreenOn) {
    }

    public void setAudioEnabled(boolean audioEnabled) {
    }

    public void release() {
    }

    public boolean isPrepared() {
        return false;
    }

    public void stop() {
    }

    public Player getPlayer() {
        return null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public boolean isReady() {
        return false;
    }

    public void setSoundEnabled(boolean soundEnabled) {
    }

    public void play(Activity activity, boolean playWhenReady, Uri uri, int type, Object controlMode) {
    }

    public void prepare(Activity activity, boolean playWhenReady, Uri uri, int type, Object controlMode) {
    }

    public static LivePlayer create(Object context, Object container, Object listener, Object muted, Object settings) {
        return new LivePlayer();
    }

    public void setController(Object controllerView, Object controllerSettings) {
    }

    public void setShutterView(Object shutterView, Object shutterConfig) {
    }

    public interface Listener {
        default void onPlaybackStateChanged(int playbackState) {}
        default void onVideoStarted() {}
    }
    public static class SimpleListener implements Listener {
        public void onPlaybackStateChanged(int playbackState) {
        }

        public void onVideoStarted() {
        }

        public void onRenderedFirstFrame() {
        }
    }
    public enum VideoControlMode {
        NORMAL,
        ;
    }
}
