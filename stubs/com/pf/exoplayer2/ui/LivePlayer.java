// Stand-in for the maker's player wrapper (com.pf.exoplayer2): a thin layer over ExoPlayer.
package com.pf.exoplayer2.ui;

public class LivePlayer {
    private boolean keepScreenOn;
    private boolean audioEnabled;
    private boolean soundEnabled;
    public void setKeepScreenOn(boolean a0) { this.keepScreenOn = a0; }
    public void setAudioEnabled(boolean a0) { this.audioEnabled = a0; }
    public void release() {}
    public boolean isPrepared() { return false; }
    public void stop() {}
    public com.google.android.exoplayer2.Player getPlayer() { return null; }
    public void pause() {}
    public void resume() {}
    public boolean isReady() { return false; }
    public void setSoundEnabled(boolean a0) { this.soundEnabled = a0; }
    public void play(android.app.Activity a0, boolean a1, android.net.Uri a2, int a3, Object a4) {}
    public void prepare(android.app.Activity a0, boolean a1, android.net.Uri a2, int a3, Object a4) {}
    public static com.pf.exoplayer2.ui.LivePlayer create(Object a0, Object a1, Object a2, Object a3, Object a4) { return new LivePlayer(); }
    public void setController(Object a0, Object a1) {}
    public void setShutterView(Object a0, Object a1) {}
    public interface Listener {
        default void onPlaybackStateChanged(int a0) {}
        default void onVideoStarted() {}
    }
    public static class SimpleListener implements Listener {
        public void onPlaybackStateChanged(int a0) {}
        public void onVideoStarted() {}
        public void onRenderedFirstFrame() {}
    }
    public enum VideoControlMode {
        NORMAL,
        ;
    }
}
