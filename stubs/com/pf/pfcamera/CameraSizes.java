// Stand-in for the maker's camera library (com.pf.pfcamera): camera choice and sizes.
package com.pf.pfcamera;

public class CameraSizes {
    public static class Size {
        public int width;
        public int height;
    }
}
