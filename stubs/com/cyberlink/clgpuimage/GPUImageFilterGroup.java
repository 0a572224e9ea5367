// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): a group of GPU filters
// (plain stand-in).
package com.cyberlink.clgpuimage;

public class GPUImageFilterGroup {
}
