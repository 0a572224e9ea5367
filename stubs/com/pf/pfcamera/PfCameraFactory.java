// Stand-in for the maker's camera library (com.pf.pfcamera): camera choice and sizes.
package com.pf.pfcamera;

public class PfCameraFactory {
    public enum CameraLibrary {
        CAMERA_2,
        CAMERA_1,
        ;
    }
}
