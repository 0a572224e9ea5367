// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): events of the live
// makeup renderer.
package com.cyberlink.clgpuimage;

public final class LiveMakeupEvents {
    public static class Event {}
    public interface Listener<T> {}
}
