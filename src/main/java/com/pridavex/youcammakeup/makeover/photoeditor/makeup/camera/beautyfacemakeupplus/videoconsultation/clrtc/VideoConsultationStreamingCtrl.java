/*
 * Acts as a `StreamingSource` whose frames, encoder and native handle come from a
 * `VideoConsultationStreamingFilter`. It drives the filter through a small state machine.
 * Construction sets the status to UNKNOWN and registers one capture format on the filter's native
 * handle. `toggleStreaming` moves UNKNOWN to PREPARING to START, and PAUSE to RESUME.
 * `pauseIfRunning` pauses from START or RESUME, and `dispose` moves to DISPOSE from any state.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc;

import android.graphics.ImageFormat;

import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.cyberlink.clgpuimage.FramePipeline;
import com.cyberlink.clrtc.PFRTCVideoCapturer;
import com.cyberlink.clrtc.StreamingSource;

import org.webrtc.MediaCodecPfVideoEncoder;

public final class VideoConsultationStreamingCtrl implements StreamingSource {
    /**
     * Changed only by `reset` and the private transitions, and each transition updates it before
     * calling the filter.
     */
    private Status status;

    private final VideoConsultationStreamingFilter filter = new VideoConsultationStreamingFilter();

    public VideoConsultationStreamingCtrl() {
        super();

        // The filter field is initialized before this body runs, so `addCaptureFormat` can already
        // use its native handle.
        this.reset();
        this.addCaptureFormat();
    }

    private void addCaptureFormat() {
        // The only format offered is 640x368 NV21 at 30 fps.
        PFRTCVideoCapturer.nativeAddSupportedCaptureFormat(this.getNativeHandle(), 640, 368, 30, ImageFormat.NV21);
    }

    /**
     * Resets only the status and does not touch the filter, so the next toggle prepares again.
     */
    public void reset() {
        this.status = Status.UNKNOWN;
    }

    private void startStreaming() {
        // Starting is allowed only right after preparing; any other status throws.
        if (this.status != Status.PREPARING) {
            throw new IllegalStateException("IllegalStateException:" + this.status);
        }
        DoNetworkManager.getInstance().log(VideoConsultationStreamingCtrl.class.getSimpleName(), "startStreaming");
        this.status = Status.START;
        this.filter.start();
    }

    private void prepareStreaming() {
        if (this.status != Status.UNKNOWN) {
            throw new IllegalStateException("IllegalStateException:" + this.status);
        }
        DoNetworkManager.getInstance().log(VideoConsultationStreamingCtrl.class.getSimpleName(), "prepareStreaming");
        this.status = Status.PREPARING;
        this.filter.prepare();
    }

    private void pauseStreaming() {
        DoNetworkManager.getInstance().log(VideoConsultationStreamingCtrl.class.getSimpleName(), "pauseStreaming");
        status = Status.PAUSE;
        filter.pause();
    }

    private void resumeStreaming() {
        DoNetworkManager.getInstance().log(VideoConsultationStreamingCtrl.class.getSimpleName(), "resumeStreaming");
        status = Status.RESUME;
        filter.resume();
    }

    private void disposeStreaming() {
        DoNetworkManager.getInstance().log(VideoConsultationStreamingCtrl.class.getSimpleName(), "disposeStreaming");
        // There is no status check, so dispose runs from any state, including DISPOSE itself.
        status = Status.DISPOSE;
        filter.dispose();
    }

    public VideoConsultationStreamingFilter getFilter() {
        return filter;
    }

    /**
     * Returns the same filter object as `getFilter`, typed as a frame renderer.
     */
    public FramePipeline.Renderer<? super FramePipeline.Frame> getRenderer() {
        return this.filter;
    }

    public void setFrameListener(VideoConsultationStreamingFilter.FrameListener frameListener) {
        this.filter.setFrameListener(frameListener);
    }

    public void setEventListener(VideoConsultationStreamingFilter.EventListener eventListener) {
        this.filter.setEventListener(eventListener);
    }

    @Override
    public MediaCodecPfVideoEncoder getVideoEncoder() {
        return this.filter.getVideoEncoder();
    }

    /**
     * For example, the first call prepares, the second starts, and a third call while in START
     * does nothing. After `pauseIfRunning`, the next call resumes. In DISPOSE, a call does
     * nothing.
     */
    public void toggleStreaming() {
        if (status == Status.UNKNOWN) {
            prepareStreaming();
        } else if (status == Status.PREPARING) {
            startStreaming();
        } else if (status == Status.PAUSE) {
            resumeStreaming();
        } else if (status != Status.RESUME && status != Status.START && status != Status.DISPOSE) {
            throw new IllegalStateException("status:" + status + " is illegal");
        }
    }

    public void pauseIfRunning() {
        // In PAUSE, UNKNOWN, PREPARING or DISPOSE this does nothing.
        if (status == Status.RESUME || status == Status.START) {
            pauseStreaming();
        }
    }


    @Override
    public long getNativeHandle() {
        return this.filter.getNativeHandle();
    }

    @Override
    public void dispose() {
        this.disposeStreaming();
    }

    public void setResolution(int width, int height) {
        this.filter.setResolution(width, height);
    }

    @Override
    public void onCaptureFormatChanged(int width, int height, int fps) {
    }

    public enum Status {
        START,
        PAUSE,
        RESUME,
        DISPOSE,
        UNKNOWN,
        PREPARING
    }
}
