// Stand-in for the WebRTC build's R class (org.webrtc.R): it has no resources of its own here; the
// one id the code reads through it is the app's own.
package org.webrtc;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int title = com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R.id.title;

        private id() {
        }
    }
}
