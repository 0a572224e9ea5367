// Stand-in for the maker's video call library (com.cyberlink.clrtc): audio routing of a video
// call.
package com.cyberlink.clrtc.rtc;

public class RTCAudioManager {
}
