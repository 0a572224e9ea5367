// Stand-in for the maker's camera view library (com.pf.cameraview): a TextureView camera over android.hardware.Camera.
package com.pf.cameraview.utils;

public interface PictureCallback {
    void onShutter();
    void onRawPictureTaken(byte[] data);
    void onPictureTaken(byte[] data);
}
