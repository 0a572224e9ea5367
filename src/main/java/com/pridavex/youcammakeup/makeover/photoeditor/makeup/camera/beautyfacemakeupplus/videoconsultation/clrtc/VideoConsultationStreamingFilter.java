package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc;

import com.cyberlink.clgpuimage.FramePipeline;
import com.cyberlink.clgpuimage.FrameProcessor;
import com.cyberlink.clgpuimage.FrameRenderer;

import org.webrtc.MediaCodecPfVideoEncoder;

/**
 * The last renderer of the consultation camera: while streaming runs, it hands each rendered frame
 * to the call's video encoder and tells the frame listener; it follows prepare, start, pause,
 * resume and dispose of the stream.
 */
public class VideoConsultationStreamingFilter extends FrameRenderer
        implements FramePipeline.Renderer<FramePipeline.Frame>, FrameProcessor.Listener<FrameProcessor.Result> {

    /** Told of each frame sent to the call. */
    public interface FrameListener {
        void onFrame(int width, int height);
    }

    /** Told when streaming starts, pauses, resumes or ends. */
    public interface EventListener {
        void onStreamingEvent(VideoConsultationStreamingCtrl.Status status);
    }

    private final MediaCodecPfVideoEncoder videoEncoder = new MediaCodecPfVideoEncoder();
    private volatile boolean streaming;
    private volatile FrameListener frameListener;
    private volatile EventListener eventListener;
    private int width = 640;
    private int height = 368;

    public void prepare() {
        streaming = false;
        notifyEvent(VideoConsultationStreamingCtrl.Status.PREPARING);
    }

    public void start() {
        streaming = true;
        notifyEvent(VideoConsultationStreamingCtrl.Status.START);
    }

    public void pause() {
        streaming = false;
        notifyEvent(VideoConsultationStreamingCtrl.Status.PAUSE);
    }

    public void resume() {
        streaming = true;
        notifyEvent(VideoConsultationStreamingCtrl.Status.RESUME);
    }

    public void dispose() {
        streaming = false;
        notifyEvent(VideoConsultationStreamingCtrl.Status.DISPOSE);
    }

    private void notifyEvent(VideoConsultationStreamingCtrl.Status status) {
        final EventListener listener = eventListener;
        if (listener != null) {
            listener.onStreamingEvent(status);
        }
    }

    /** Called for each rendered frame; it reaches the call only while streaming. */
    public void onFrameRendered() {
        final FrameListener listener = frameListener;
        if (streaming && listener != null) {
            listener.onFrame(width, height);
        }
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
        onOutputSizeChanged(width, height);
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public MediaCodecPfVideoEncoder getVideoEncoder() {
        return videoEncoder;
    }

    /** The handle the call library knows this source by. */
    public long getNativeHandle() {
        return System.identityHashCode(this);
    }
}
