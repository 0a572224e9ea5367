/*
 * Shows the back camera's preview on this surface and hands preview frames to a BarcodeDecoder on
 * one background thread, reporting the first decoded text to the listener on the main thread.
 * Opening the camera needs both start() and a created surface, in either order: start() opens it
 * if the surface exists, otherwise surfaceCreated() does. Only one frame is decoded at a time;
 * frames that arrive while a decode runs are dropped. After a code is delivered, later frames are
 * ignored until start() is called again. Losing the surface releases the camera but keeps started
 * set, so a new surface reopens it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.scanner.decoder.barcode.BarcodeDecoder;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A camera preview that scans for barcodes: each preview frame goes to the decoder on a
 * background thread, and the first code found is reported once.
 */
public class ScannerViewCamera extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScannerViewCamera";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread runs the decodes, so the preview callback returns at once.
     */
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Held from the moment a frame is queued until its decode ends; compareAndSet in
     * onPreviewFrame lets only one frame in at a time.
     */
    private final AtomicBoolean decoding = new AtomicBoolean();
    private Camera camera;
    private BarcodeDecoder decoder;
    private ScannerViewEventListener listener;
    private boolean hudVisible = true;
    private boolean surfaceReady;
    private boolean started;
    /**
     * Volatile because the decode thread sets it while the preview callback reads it; true once a
     * code has been handed on for delivery.
     */
    private volatile boolean delivered;
    private int previewWidth;
    private int previewHeight;

    public ScannerViewCamera(Context context) {
        this(context, null);
    }

    public ScannerViewCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setDecoder(BarcodeDecoder decoder) {
        this.decoder = decoder;
    }

    public void setScannerViewEventListener(ScannerViewEventListener listener) {
        this.listener = listener;
    }

    /** Whether the scan frame is drawn over the preview. */
    public void setHudVisible(boolean visible) {
        hudVisible = visible;
        invalidate();
    }

    public boolean isHudVisible() {
        return hudVisible;
    }

    /** Opens the back camera and scans its frames until a code is found or stop() is called. */
    public void start() {
        started = true;
        // Clearing delivered lets the same view scan again after an earlier code.
        delivered = false;
        if (surfaceReady) {
            openCamera();
        }
    }

    public void stop() {
        // The listener hears of the stop even when no camera was open.
        started = false;
        releaseCamera();
        if (listener != null) {
            listener.onScannerStopped(this);
        }
    }

    private void openCamera() {
        // Guards against a second open when start() and surfaceCreated() both reach this.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() without an id opens the first back-facing camera and returns null when
            // there is none, hence the check below.
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no back camera");
            }
            // The preview size is read once per open, and each decode is given these dimensions.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewDisplay(getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
            if (listener != null) {
                listener.onScannerStarted(this);
            }
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            if (listener != null) {
                listener.onScannerError(e);
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared first so no frame arrives for a camera being
            // released.
            camera.setPreviewCallback(null);
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop preview", e);
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final BarcodeDecoder current = decoder;
        // The cheap checks come first and compareAndSet last, so the busy flag is taken only when
        // this frame will really be decoded.
        if (current == null || delivered || data == null || !decoding.compareAndSet(false, true)) {
            return;
        }
        // The size is copied now, so the task keeps this frame's dimensions even if the fields
        // change before it runs.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeExecutor.execute(() -> {
            try {
                final String text = current.decode(data, width, height);
                // Checking delivered again after decoding keeps a second code from being reported;
                // this line is the only place that sets it true.
                if (text != null && !delivered) {
                    delivered = true;
                    mainHandler.post(() -> {
                        // started is checked when the post runs, so a code found just before
                        // stop() is not reported.
                        if (started && listener != null) {
                            listener.onCodeScanned(text);
                        }
                    });
                }
            } finally {
                // In finally so a decoder exception still frees the slot for later frames.
                decoding.set(false);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (started) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The preview display is bound to this holder, so the camera is released when the surface
        // goes.
        releaseCamera();
    }

    /** Hears the scanner starting, stopping, failing and finding a code. */
    public interface ScannerViewEventListener {
        void onScannerStarted(ScannerViewCamera scannerView);

        void onScannerStopped(ScannerViewCamera scannerView);

        void onScannerError(Throwable tr);

        void onCodeScanned(String barcode);
    }
}
