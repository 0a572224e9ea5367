// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): the GPU image renderer
// (plain stand-in).
package com.cyberlink.clgpuimage;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE_CAMERA_YUV_BUFFER, CENTER_CROP_CAMERA_YUV_BUFFER, FIT_XY_CAMERA_YUV_BUFFER }
}
