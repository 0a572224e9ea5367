// Stand-in for the maker's camera view library (com.pf.cameraview): a TextureView camera over android.hardware.Camera.
package com.pf.cameraview;

public class BaseCamera {
    public void stop() {}
    public Object getController() { return null; }
    public boolean isStarted() { return false; }
    public interface LiveViewEventsListener {
        default void onLiveViewError(java.lang.Throwable a0) {}
    }
}
