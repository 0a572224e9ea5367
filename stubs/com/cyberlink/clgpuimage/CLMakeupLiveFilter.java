// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): the live makeup GPU
// filter; the renderer is not rebuilt, frames pass unchanged.
package com.cyberlink.clgpuimage;

public class CLMakeupLiveFilter {
    public enum MakeupLiveFeatures { COLOR }
}
