// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry): the
// source its events report, set by the screen that leads to them.
package com.cyberlink.beautycircle.controller.clflurry;

public final class BC_CreatePost_From_UsageEvent {
    public static volatile String source;

    private BC_CreatePost_From_UsageEvent() {
    }
}
