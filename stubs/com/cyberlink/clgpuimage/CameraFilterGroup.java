// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): a group of camera
// filters (plain stand-in).
package com.cyberlink.clgpuimage;

public class CameraFilterGroup {
}
