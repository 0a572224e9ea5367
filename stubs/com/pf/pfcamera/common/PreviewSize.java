// Stand-in for the maker's camera library (com.pf.pfcamera): camera choice and sizes.
package com.pf.pfcamera.common;

public class PreviewSize {
    public int width;
    public int height;
}
