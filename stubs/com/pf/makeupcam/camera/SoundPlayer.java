// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import android.app.Activity;

public class SoundPlayer {
    public SoundPlayer(Activity activity) {
    }

    public void release() {
    }

    public void play(int sound) {
    }
}
