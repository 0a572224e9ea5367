// Stand-in for the maker's camera view library (com.pf.cameraview): a TextureView camera over android.hardware.Camera.
package com.pf.cameraview;

public class TextureViewCamera extends BaseCamera {
    private com.pf.cameraview.BaseCamera.LiveViewEventsListener cameraLiveViewEventsListener;
    public void setCameraLiveViewEventsListener(com.pf.cameraview.BaseCamera.LiveViewEventsListener a0) { this.cameraLiveViewEventsListener = a0; }
}
