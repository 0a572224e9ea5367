// Stand-in for the maker's video call library (com.cyberlink.clrtc): a source of camera frames for
// a video call (video calls have no peer here).
package com.cyberlink.clrtc;

import org.webrtc.MediaCodecPfVideoEncoder;

public interface StreamingSource {
    MediaCodecPfVideoEncoder getVideoEncoder();

    long getNativeHandle();

    void dispose();

    void onCaptureFormatChanged(int width, int height, int fps);
}
