// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): frames handed to the
// renderer and the listener told when one is rendered and released (plain stand-in).
package com.cyberlink.clgpuimage;

public final class Renderer {
    private Renderer() {
    }

    /** A frame for the renderer; its listener is told when it is done with. */
    public static class Frame {
        public FrameListener<? super Frame> listener;
    }

    public interface FrameListener<T> {
        void onFrameRendered(T frame);

        void onFrameReleased(T frame);
    }
}
