// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import android.support.v4.app.FragmentActivity;

public class DisplayHelper {
    public DisplayHelper(FragmentActivity fragmentActivity) {
    }

    public void release() {
    }
}
