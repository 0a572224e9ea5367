// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): events of the live makeup
// renderer and their listeners.
package com.cyberlink.clgpuimage;

public final class LiveMakeupEvents {
    private LiveMakeupEvents() {
    }

    public static class Event extends FrameProcessor.Result {
    }

    public interface Listener<T> {
    }
}
