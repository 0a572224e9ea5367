/*
 * Holds one native AthenaEngine for the whole process behind a lazily created singleton, together
 * with the session id it was started for. initialize must succeed before any stroke, point, status
 * or output call. release returns the kernel to the uninitialized state, with sessionId back at
 * -1, so initialize can run again. Only initialize and release are synchronized.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.cyberlink.youcammakeup.jniproxy.AthenaEngine;
import com.cyberlink.youcammakeup.jniproxy.AthenaStrokeType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

import java.nio.ByteBuffer;

/**
 * Process-wide wrapper around one native AthenaEngine, created by initialize and freed by
 * release.
 */
public class AthenaKernel {
    private AthenaEngine nativeEngine;
    /**
     * -1 means no engine has been initialized successfully; getSessionId reports it unchanged.
     */
    private long sessionId = -1;
    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily
     * and JVM class initialization guards its creation.
     */
    private static class InstanceHolder {
        private static final AthenaKernel INSTANCE = new AthenaKernel();
    }

    public static AthenaKernel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void initialize(long sessionId, ViewEngineImage viewEngineImage) {
        if (nativeEngine != null) {
            throw new IllegalStateException("Could not reinitialize.");
        }
        nativeEngine = new AthenaEngine();
        // If the native initialize returns false, the new engine stays in nativeEngine and
        // sessionId stays -1, so release must run before another initialize attempt; otherwise
        // that attempt throws "Could not reinitialize."
        if (!nativeEngine.initialize(viewEngineImage.getNativeImage())) {
            throw new IllegalStateException("initialize() failed. Check the log.");
        }
        this.sessionId = sessionId;
    }

    /**
     * Calling it again is a no-op while no engine is held.
     */
    public synchronized void release() {
        if (nativeEngine != null) {
            nativeEngine.release();
            nativeEngine = null;
            sessionId = -1;
        }
    }

    /**
     * These calls are not synchronized and assume initialize succeeded; after release they throw
     * NullPointerException.
     */
    public boolean isRunning() {
        return nativeEngine.isRunning();
    }

    public boolean applyStroke(AthenaStrokeType strokeType, int value) {
        return nativeEngine.applyStroke(strokeType, value);
    }

    public boolean applyPoint(float x, float y) {
        return nativeEngine.applyPoint(x, y);
    }

    public boolean isReadyForFrame() {
        return nativeEngine.isReadyForFrame();
    }

    public boolean isStrokeActive() {
        return nativeEngine.isStrokeActive();
    }

    public boolean isBusy() {
        return nativeEngine.isBusy();
    }

    public ByteBuffer getOutputBuffer(boolean forRendering) {
        return nativeEngine.getOutputBuffer(forRendering);
    }

    public long getSessionId() {
        return sessionId;
    }
}
