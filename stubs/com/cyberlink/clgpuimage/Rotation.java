// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): frame rotation.
package com.cyberlink.clgpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;
}
