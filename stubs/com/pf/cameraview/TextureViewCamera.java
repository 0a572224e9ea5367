// Stand-in for the maker's camera view library (com.pf.cameraview): a TextureView camera over android.hardware.Camera.
package com.pf.cameraview;

public class TextureViewCamera extends BaseCamera {
    public TextureViewCamera(android.content.Context context) { super(context); }

    public TextureViewCamera(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public void setCameraLiveViewEventsListener(Object cameraLiveViewEventsListener) {}
}
