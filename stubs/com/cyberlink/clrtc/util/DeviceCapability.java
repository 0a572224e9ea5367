// Stand-in for the maker's video call library (com.cyberlink.clrtc): device capabilities for video
// calls.
package com.cyberlink.clrtc.util;

public final class DeviceCapability {
}
