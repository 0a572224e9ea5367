// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): beauty filter modes.
package com.cyberlink.clgpuimage;

public interface IBeautyFilter2 {
    enum EffectMode { NONE }
}
