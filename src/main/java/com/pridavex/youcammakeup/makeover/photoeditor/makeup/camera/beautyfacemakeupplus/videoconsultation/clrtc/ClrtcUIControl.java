package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc;

import com.cyberlink.clgpuimage.FrameRenderer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;

/**
 * The in-call screen when the call runs on the clrtc video library: as the server-messaged call,
 * with the camera frames going to the library's streaming source.
 */
public class ClrtcUIControl extends VideoConsultationUIControl {

    private final VideoConsultationStreamingCtrl streamingCtrl = new VideoConsultationStreamingCtrl();

    ClrtcUIControl(BaseFragmentActivity activity, CameraCtrl ctrl) {
        super(activity, ctrl);
    }

    @Override
    public void onCallConnected() {
        streamingCtrl.toggleStreaming();
        streamingCtrl.toggleStreaming();
        super.onCallConnected();
    }

    @Override
    public void onPause() {
        streamingCtrl.pauseIfRunning();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        streamingCtrl.dispose();
        super.onDestroy();
    }

    @Override
    FrameRenderer getRenderer() {
        return streamingCtrl.getFilter();
    }
}
