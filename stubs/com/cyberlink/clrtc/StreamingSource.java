// Stand-in for the maker's video call library (com.cyberlink.clrtc): a source of frames for a
// video call.
package com.cyberlink.clrtc;

public interface StreamingSource {
}
