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
    public void start(Object config) {
        if (controller != null) return;
        int id = config instanceof com.pf.cameraview.utils.CameraUtils.CameraConfig ? ((com.pf.cameraview.utils.CameraUtils.CameraConfig) config).cameraId : 0;
        if (id < 0) return;
        android.hardware.Camera c = android.hardware.Camera.open(id);
        c.startPreview();
        controller = new Controller(c);
        camera = c;
    }
    // Takes pictures with the open camera and hands the data to the callback.
    public static class Controller {
        final android.hardware.Camera camera;
        Controller(android.hardware.Camera camera) { this.camera = camera; }
        public void takePicture(final com.pf.cameraview.utils.PictureCallback callback) {
            camera.takePicture(callback::onShutter, (data, cam) -> callback.onRawPictureTaken(data), (data, cam) -> callback.onPictureTaken(data));
        }
    }
    public interface LiveViewEventsListener {
        void onLiveViewError(java.lang.Throwable error);
        void onLiveViewStarted(com.pf.cameraview.BaseCamera camera);
        void onLiveViewStopped(com.pf.cameraview.BaseCamera camera);
    }
}
