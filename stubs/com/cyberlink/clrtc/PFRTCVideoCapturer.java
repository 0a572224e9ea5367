// Stand-in for the maker's video call library (com.cyberlink.clrtc): the native video call capturer.
// Video calls have no peer here, so there is no native capturer: formats are not registered.
package com.cyberlink.clrtc;

public final class PFRTCVideoCapturer {
    private PFRTCVideoCapturer() {
    }

    /** Registers a capture format with the native capturer of the handle; there is none here. */
    public static void nativeAddSupportedCaptureFormat(long handle, int width, int height, int fps, int imageFormat) {
    }
}
