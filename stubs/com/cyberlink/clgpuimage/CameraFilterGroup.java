// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): the filter group of the
// video call camera (plain stand-in: frames pass unchanged).
package com.cyberlink.clgpuimage;

public class CameraFilterGroup extends FilterGroup {
}
