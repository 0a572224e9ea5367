// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): processes frames (plain
// stand-in).
package com.cyberlink.clgpuimage;

public final class FrameProcessor {
    public static class Result {}
    public interface Listener<T> {}
}
