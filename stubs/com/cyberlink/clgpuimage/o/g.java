// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): render frame-rate
// listener (shortened name kept by its caller).
package com.cyberlink.clgpuimage.o;

public interface g {
}
