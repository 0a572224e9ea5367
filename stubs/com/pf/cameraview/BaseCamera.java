// Stand-in for the maker's camera view library (com.pf.cameraview): a TextureView camera over android.hardware.Camera.
package com.pf.cameraview;

public class BaseCamera extends android.widget.FrameLayout {
    public BaseCamera(android.content.Context context) { super(context); }

    public BaseCamera(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public Object camera;
    private Controller controller;
    public void stop() {
        if (controller != null) controller.camera.release();
        controller = null;
        camera = null;
    }
    public com.pf.cameraview.BaseCamera.Controller getController() { return controller; }
    public boolean isStarted() { return controller != null; }
    public void start(Object a0) {
        if (controller != null) return;
        int id = a0 instanceof com.pf.cameraview.utils.CameraUtils.CameraConfig ? ((com.pf.cameraview.utils.CameraUtils.CameraConfig) a0).cameraId : 0;
        if (id < 0) return;
        android.hardware.Camera c = android.hardware.Camera.open(id);
        c.startPreview();
        controller = new Controller(c);
        camera = c;
    }
    // Takes pictures with the open camera and hands the data to the callback.
    public static class Controller {
        final android.hardware.Camera camera;
        Controller(android.hardware.Camera a0) { camera = a0; }
        public void takePicture(final com.pf.cameraview.utils.PictureCallback a0) {
            camera.takePicture(a0::onShutter, (data, cam) -> a0.onRawPictureTaken(data), (data, cam) -> a0.onPictureTaken(data));
        }
    }
    public interface LiveViewEventsListener {
        void onLiveViewError(java.lang.Throwable a0);
        void onLiveViewStarted(com.pf.cameraview.BaseCamera a0);
        void onLiveViewStopped(com.pf.cameraview.BaseCamera a0);
    }
}
