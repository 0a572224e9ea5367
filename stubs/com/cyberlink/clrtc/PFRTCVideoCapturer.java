// Stand-in for the maker's video call library (com.cyberlink.clrtc): the video call capturer
// (video calls have no peer here).
package com.cyberlink.clrtc;

public class PFRTCVideoCapturer {
}
