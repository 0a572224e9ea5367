// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): the frame pipeline: frames
// and the renderers they pass through (plain stand-in).
package com.cyberlink.clgpuimage;

public final class FramePipeline {
    private FramePipeline() {
    }

    public static class Frame {
    }

    public interface Renderer<T> {
    }
}
