// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): the filter group of the
// picture-in-picture camera (plain stand-in: frames pass unchanged).
package com.cyberlink.clgpuimage;

public class GPUImageFilterGroup extends FilterGroup {
}
