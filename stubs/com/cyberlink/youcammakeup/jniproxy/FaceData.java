// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class FaceData {
    // The face's head turn in degrees, as the engine's face tracking reads it: 0 facing the camera, negative turned left.
    private final float yaw;

    public FaceData() {
        this(0f);
    }

    public FaceData(float yaw) {
        this.yaw = yaw;
    }

    public float getYaw() {
        return yaw;
    }
}
