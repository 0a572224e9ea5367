// Stand-in for the maker's camera view library (com.pf.cameraview): a TextureView camera over android.hardware.Camera.
package com.pf.cameraview;

public class BaseCamera extends android.widget.FrameLayout {
    public BaseCamera(android.content.Context context) { super(context); }

    public BaseCamera(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public Object camera;
    public void stop() {}
    public Object getController() { return null; }
    public boolean isStarted() { return false; }
    public void start(Object a0) {}
    public interface LiveViewEventsListener {
        void onLiveViewError(java.lang.Throwable a0);
        void onLiveViewStarted(com.pf.cameraview.BaseCamera a0);
        void onLiveViewStopped(com.pf.cameraview.BaseCamera a0);
    }
}
