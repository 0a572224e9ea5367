// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): the colour effect modes
// of the beauty filter.
package com.cyberlink.clgpuimage;

public interface IBeautyFilter2 {
    enum EffectMode { NONE }
}
