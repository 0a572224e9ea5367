// Stand-in for the maker's camera view library (com.pf.cameraview): a TextureView camera over android.hardware.Camera.
package com.pf.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.pf.cameraview.utils.CameraUtils;
import com.pf.cameraview.utils.PictureCallback;

public class BaseCamera extends FrameLayout {
    public BaseCamera(Context context) {
        super(context);
    }

    public BaseCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object camera;
    private Controller controller;
    public void stop() {
        if (controller != null) controller.camera.release();
        controller = null;
        camera = null;
    }

    public BaseCamera.Controller getController() {
        return controller;
    }

    public boolean isStarted() {
        return controller != null;
    }

    public void start(Object config) {
        if (controller != null) return;
        int id = config instanceof CameraUtils.CameraConfig ? ((CameraUtils.CameraConfig) config).cameraId : 0;
        if (id < 0) return;
        Camera c = Camera.open(id);
        c.startPreview();
        controller = new Controller(c);
        camera = c;
    }
    // Takes pictures with the open camera and hands the data to the callback.
    public static class Controller {
        final Camera camera;
        Controller(Camera camera) {
            this.camera = camera;
        }

        public void takePicture(final PictureCallback callback) {
            camera.takePicture(callback::onShutter, (data, cam) -> callback.onRawPictureTaken(data), (data, cam) -> callback.onPictureTaken(data));
        }
    }
    public interface LiveViewEventsListener {
        void onLiveViewError(Throwable error);
        void onLiveViewStarted(BaseCamera camera);
        void onLiveViewStopped(BaseCamera camera);
    }
}
