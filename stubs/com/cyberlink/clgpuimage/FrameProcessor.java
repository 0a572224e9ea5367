// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): processes frames and
// tells a listener the results (plain stand-in).
package com.cyberlink.clgpuimage;

public final class FrameProcessor {
    private FrameProcessor() {
    }

    public static class Result {
    }

    public interface Listener<T> extends LiveMakeupEvents.Listener<T> {
    }
}
