// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): the frame pipeline
// (plain stand-in).
package com.cyberlink.clgpuimage;

public final class FramePipeline {
    public static class Frame {}
    public interface Renderer<T> {}
}
