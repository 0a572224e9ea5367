// Stand-in for the maker's WebRTC video encoder (org.webrtc.MediaCodecPfVideoEncoder): video calls
// have no peer here, so the streaming filter only hands this object around and nothing is encoded.
package org.webrtc;

public class MediaCodecPfVideoEncoder {
}
