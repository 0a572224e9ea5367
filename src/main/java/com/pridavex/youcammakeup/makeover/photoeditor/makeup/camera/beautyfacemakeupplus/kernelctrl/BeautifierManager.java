/*
 * Runs makeup rendering jobs for the current image on one background executor and reports each
 * outcome to registered listeners. Callers submit a BeautifierSetting through beautify,
 * beautifyAsync or exportSampleImage. Each task loads or reuses a source buffer and lets the
 * native engine write a result buffer. It then draws hand ring, bracelet, braid, necklace and
 * watermark layers over that result through an ARGB bitmap. Preview tasks keep their output in the
 * manager's shared buffers, while export tasks build a full-size copy and first rescale the face
 * data to it. Image changes reported by StatusManager queue tasks on the same executor that reset
 * engine state and drop the shared buffers, so they run in order with rendering.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.cyberlink.youcammakeup.jniproxy.AccessoryInfo;
import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.cyberlink.youcammakeup.jniproxy.AccessoryParams;
import com.cyberlink.youcammakeup.jniproxy.BraidPoints;
import com.cyberlink.youcammakeup.jniproxy.BrowPoints;
import com.cyberlink.youcammakeup.jniproxy.CheekPoints;
import com.cyberlink.youcammakeup.jniproxy.ContourPoints;
import com.cyberlink.youcammakeup.jniproxy.EyePoints;
import com.cyberlink.youcammakeup.jniproxy.EyelashPoints;
import com.cyberlink.youcammakeup.jniproxy.FaceRect;
import com.cyberlink.youcammakeup.jniproxy.FeaturePoints;
import com.cyberlink.youcammakeup.jniproxy.LineColor;
import com.cyberlink.youcammakeup.jniproxy.LipPoints;
import com.cyberlink.youcammakeup.jniproxy.MaskRect;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.NosePoints;
import com.cyberlink.youcammakeup.jniproxy.TeethPoints;
import com.cyberlink.youcammakeup.jniproxy.VenusSetting;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.BaseVenus;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ImageDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.MemoryDumper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.AccessorySetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.BeautifierSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DevelopSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DevelopSettingCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateEntry;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.accessorypreviewview.AccessoryPreviewRenderer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.WatermarkToolbar;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.debug.NotAnError;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.ListenerRegistry;
import com.pf.common.utility.Log;
import com.pf.ymk.engine.FaceData;
import com.pf.ymk.model.BeautyMode;

import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import ui.dialogs.AlertDialog;

/**
 * Process-wide singleton that observes image id changes. The constructor registers it with
 * StatusManager, so an image switch anywhere in the app queues buffer resets here.
 */
public final class BeautifierManager implements StatusManager.ImageIdChangeObserver {

    /**
     * Fetched once during static initialisation and shared by every task type below, including the
     * static ProgressAsyncTask, which reads engine progress through it.
     */
    private static final BaseVenus venusProxy = VenusHelper.getVenusProxy();

    /**
     * Looper thread on which every task posts its progress polls. Each task builds a Handler from
     * its looper in the ProgressAsyncTask constructor. HandlerThread.getLooper returns null before
     * the thread is started, so the constructor must start this thread before any task is created.
     */
    private final HandlerThread progressThread;
    /**
     * Holds BeautifierListener instances keyed by the listener interface. notifyListeners
     * dispatches through it, and beautifyAsync adds and removes one-shot entries.
     */
    private final ListenerRegistry listeners;
    /**
     * Set to true by every loadImage call and by markDirty. The set happens on the calling thread,
     * not when the queued tasks run.
     */
    private final AtomicBoolean dirty;

    /**
     * Stays -1 until the first image-change task runs. It is written on the executor thread by
     * ImageChangeTask and ImageLoadTask. It is read by updateViewEngineSource on the main thread
     * and by releaseBuffersAsync.
     */
    private long currentImageId = -1;
    /**
     * Decoded input that preview tasks reuse between runs, so only the first render after an image
     * change or a release has to load it. Export tasks also read its size as the base of their
     * scale factor.
     */
    private ViewEngineImage sourceBuffer;
    /**
     * Engine output of the latest preview task. Each run replaces it with a fresh copy of
     * sourceBuffer that the engine then writes over.
     */
    private ViewEngineImage venusResultBuffer;
    /**
     * Copy of venusResultBuffer with the accessory and watermark layers drawn in.
     * updateViewEngineSource prefers it when it holds an image.
     */
    private ViewEngineImage accessoryResultBuffer;
    /**
     * True while an apply method is running on the executor. onTaskFinished reads it under the
     * manager lock and skips pushing buffers to the ViewEngine while another task is mid-render.
     */
    private boolean processing;
    /**
     * Counts preview tasks that have been submitted but not yet finished. It is incremented in
     * onPreExecute and decremented in onTaskFinished, and both run on the thread that drives
     * AsyncTask callbacks. Export and sample tasks never change it.
     */
    private int runningTaskCount;

    // use only a single item so Venus will never process 2 image in parallel
    private final ExecutorService executor = Executors.newSingleThreadExecutor(ThreadFactories.named("BeautifierManager"));

    /**
     * Creates the poll thread, listener registry and flag before registering as an observer.
     * Registration comes before progressThread.start(), but a task can only be created after the
     * constructor returns, so the looper exists by the time a task asks for it.
     */
    public BeautifierManager() {
        progressThread = new HandlerThread("QueryVenusProgressThread");
        listeners = new ListenerRegistry();
        dirty = new AtomicBoolean(false);

        DebugTrace.TraceSection traceSection1 = DebugTrace.begin("BeautifierManager", " - construct BeautifierManager");
        DebugTrace.TraceSection traceSection = DebugTrace.begin("BeautifierManager", " - BeautifierManager - StatusManager.getInstance().registerImageIDObserver");
        StatusManager.getInstance().registerImageIdObserver(this);
        traceSection.close();
        progressThread.start();
        traceSection1.close();
    }

    /**
     * The holder class is initialised on the first call, so the JVM creates exactly one instance
     * lazily and without explicit locking.
     */
    public static BeautifierManager getInstance() {
        return InstanceHolder.instance;
    }

    public void addListener(BeautifierListener listener) {
        listeners.add(BeautifierListener.class, listener);
    }

    public void removeListener(BeautifierListener listener) {
        listeners.remove(BeautifierListener.class, listener);
    }

    /**
     * Hands the same BeautifierTaskInfo object to every listener. beautifyAsync depends on this,
     * because it matches its own task by object identity rather than by content.
     */
    public void notifyListeners(final BeautifierTaskInfo info) {
        listeners.dispatch(BeautifierListener.class, new ListenerRegistry.Action<BeautifierListener>() {
            @Override
            public void run(BeautifierListener listener) {
                listener.onTaskResult(info);
            }
        });
    }

    /**
     * Queues ImageChangeTask and then ImageLoadTask on the single-thread executor. Both therefore
     * run after any render already queued, and always in that order. ImageChangeTask reads the
     * previous id before overwriting it, and ImageLoadTask then sets the same id again. The dirty
     * flag is raised at once, before either task runs.
     */
    public void loadImage(long imageId) {
        new ImageChangeTask().executeOnExecutor(executor, new Long[]{imageId});
        new ImageLoadTask().executeOnExecutor(executor, new Long[]{imageId});
        dirty.set(true);
    }

    /**
     * Delegates to loadImage with only the new id; the extra object and the UUID are ignored.
     */
    @Override
    public void onImageIdChanged(long newImageId, Object extra, UUID uuid) {
        loadImage(newImageId);
    }

    /**
     * Picks the export task when taskInfo.isExport() is true and the preview task otherwise, then
     * queues it behind earlier work. The returned observable comes from a size-1 replay subject,
     * so a late subscriber still receives the latest value. It starts at 0 and completes once the
     * task's progress is closed.
     */
    public io.reactivex.Observable<Integer> beautify(BeautifierSetting setting, BeautifierTaskInfo taskInfo) {
        BeautifierTask task;
        if (!taskInfo.isExport()) {
            task = new PreviewBeautifierTask(taskInfo);
        } else {
            task = new ExportBeautifierTask(taskInfo);
        }
        task.executeOnExecutor(executor, new BeautifierSetting[]{setting});
        return task.getProgressObservable();
    }

    public void markDirty() {
        dirty.set(true);
    }

    /**
     * Releases and nulls each shared buffer under the manager lock, skipping any that is already
     * null, so repeated calls do nothing. Once sourceBuffer is null, the next preview task loads
     * its source again.
     */
    private void releaseBuffers() {
        synchronized (this) {
            if (sourceBuffer != null) {
                sourceBuffer.release();
                sourceBuffer = null;
            }
            if (venusResultBuffer != null) {
                venusResultBuffer.release();
                venusResultBuffer = null;
            }
            if (accessoryResultBuffer != null) {
                accessoryResultBuffer.release();
                accessoryResultBuffer = null;
            }
        }
    }

    /**
     * Runs the release as an executor task, so it happens only after every task queued before it
     * has finished, never in the middle of a running render.
     */
    public void releaseBuffersAsync() {
        new ReleaseBuffersTask().executeOnExecutor(executor, new Long[]{currentImageId});
    }

    /**
     * Gives the task info a ViewEngineImage of its own, filled by copyFrom from the buffer the
     * info asks for. A null info, or one that wants no result buffer, gets nothing. If the chosen
     * buffer is null, for example ACCESSORY requested while the accessory buffer is null, the info
     * still receives a new, empty ViewEngineImage.
     */
    private static void fillResult(BeautifierTaskInfo taskInfo, BufferPair resultHolder) {
        if (taskInfo == null || !taskInfo.needsResultBuffer()) {
            return;
        }
        ViewEngineImage buffer = new ViewEngineImage();

        if (taskInfo.getResultBufferType() == BeautifierTaskInfo.ResultBufferType.VENUS && resultHolder.getVenusBuffer() != null) {
            buffer.copyFrom(resultHolder.getVenusBuffer());
        } else if (taskInfo.getResultBufferType() == BeautifierTaskInfo.ResultBufferType.ACCESSORY
                && resultHolder.getAccessoryBuffer() != null) {
            buffer.copyFrom(resultHolder.getAccessoryBuffer());
        }

        taskInfo.setResultBuffer(buffer);
    }

    /**
     * Hands the ViewEngine the accessory buffer when the task succeeded and that buffer holds an
     * image; otherwise it hands over the engine buffer. The only caller passes true, so in
     * practice the choice rests on the accessory image alone. An IllegalArgumentException from the
     * ViewEngine is logged and swallowed.
     */
    private void updateViewEngineSource(boolean isTaskSuccessful, BufferPair resultBuffers) {
        try {
            if (isTaskSuccessful
                    && resultBuffers.getAccessoryBuffer() != null
                    && resultBuffers.getAccessoryBuffer().getImage() != null) {
                ViewEngine.getInstance().setSourceBuffer(currentImageId, resultBuffers.getAccessoryBuffer());
            } else {
                ViewEngine.getInstance().setSourceBuffer(currentImageId, resultBuffers.getVenusBuffer());
            }

        } catch (IllegalArgumentException e) {
            Log.e("BeautifierManager", "setViewEngineSourceBuffer IllegalArgumentException !!!");
        }
    }

    /**
     * Read without the manager lock, so a caller may see a value that is already stale.
     */
    public boolean isProcessing() {
        return processing;
    }

    /**
     * Counts only preview tasks, because only PreviewBeautifierTask changes runningTaskCount.
     */
    public boolean hasRunningTasks() {
        return runningTaskCount > 0;
    }

    /** Tasks queued or running that have not reported yet. */
    public boolean isPending() {
        return hasRunningTasks();
    }

    public void setImageId(long imageId) {
        loadImage(imageId);
    }

    /**
     * Wraps beautify in a future that completes with the task's own info object. The listener is
     * registered before the task is queued, so it cannot miss the result. It ignores other tasks'
     * infos by identity and unregisters itself on the first match. The future is set from
     * onTaskFinished, on the AsyncTask callback thread, and the task receives a new
     * BeautifierSetting built from beauty rather than beauty itself.
     */
    public ListenableFuture<BeautifierTaskInfo> beautifyAsync(BeautifierSetting beauty) {
        final SettableFuture<BeautifierTaskInfo> result = SettableFuture.create();
        final BeautifierTaskInfo taskInfo = BeautifierTaskInfo.builder()
                .withResultBuffer()
                .withAccessoryResult()
                .withFaceUpdate()
                .build();
        addListener(new BeautifierListener() {
            @Override
            public void onTaskResult(BeautifierTaskInfo info) {
                if (info != taskInfo) {
                    return;
                }
                removeListener(this);
                result.set(info);
            }
        });
        beautify(new BeautifierSetting(beauty), taskInfo);
        return result;
    }

    /**
     * Queues a sample render whose result goes only to the given listener, through deliverResult,
     * and never to the registered listeners. The returned task lets the caller observe its
     * progress.
     */
    public SampleImageExportTask exportSampleImage(BeautifierSetting setting, String path, BeautifierListener listener) {
        final BeautifierTaskInfo taskInfo = BeautifierTaskInfo.builder()
                .withResultBuffer()
                .build();
        final SampleImageExportTask task = new SampleImageExportTask(taskInfo, path, listener);
        task.executeOnExecutor(executor, new BeautifierSetting[]{setting});
        return task;
    }

    /**
     * Lazy singleton holder; the instance is built when this class is first loaded by getInstance.
     */
    private static class InstanceHolder {
        private static final BeautifierManager instance = new BeautifierManager();
    }

    /**
     * Base for the accessory layer drawing steps; it carries one layer and the factor applied to
     * that layer's transform scale.
     */
    private abstract static class LayerRenderer implements BitmapEffect {
        final AccessorySetting.Layer layer;
        final float intensity;

        LayerRenderer(AccessorySetting.Layer layer, float intensity) {
            this.layer = layer;
            this.intensity = intensity;
        }

        /**
         * Draws only when the layer is visible and has a transform. For a layer not flagged as
         * changed, the transform's scale is multiplied by intensity and stored back before
         * drawing; for example, scale 0.5 with intensity 4.0 becomes 2.0. Layers flagged as
         * changed keep their stored scale.
         */
        static protected void drawLayer(Bitmap target, AccessorySetting.Layer layer, float intensity, Bitmap overlayBitmap) {
            if (AccessorySetting.isVisible(layer)
                    && layer.transform != null) {
                if (!layer.changed) {
                    layer.transform.setScale(layer.transform.getScale() * intensity);
                }

                AccessoryPreviewRenderer.draw(target, overlayBitmap, layer);
            }
        }
    }

    /**
     * Draws a single accessory layer with its own overlay bitmap.
     */
    private static final class SingleAccessoryRenderer extends LayerRenderer {
        private final Bitmap overlay;

        SingleAccessoryRenderer(AccessorySetting.Layer layer, float intensity, Bitmap overlay) {
            super(layer, intensity);
            this.overlay = overlay;
        }

        @Override
        public void applyTo(Bitmap bitmap) {
            drawLayer(bitmap, layer, intensity, overlay);
        }
    }

    /**
     * The base-class layer field holds the left braid only. applyTo draws the left braid and then
     * the right braid, each with its own bitmap.
     */
    private static final class DualAccessoryRenderer extends LayerRenderer {
        private final AccessorySetting.Layer firstLayer;
        private final AccessorySetting.Layer secondLayer;
        private final Bitmap firstBitmap;
        private final Bitmap secondBitmap;

        /**
         * Takes both braid layers from the accessory setting. The left braid is also given to the
         * base class, and the right braid lives only in secondLayer.
         */
        DualAccessoryRenderer(AccessorySetting editCenter, float intensity, Bitmap firstBitmap, Bitmap secondBitmap) {
            super(editCenter.getBraidLeft(), intensity);
            this.firstLayer = editCenter.getBraidLeft();
            this.secondLayer = editCenter.getBraidRight();
            this.firstBitmap = firstBitmap;
            this.secondBitmap = secondBitmap;
        }

        @Override
        public void applyTo(Bitmap bitmap) {
            drawLayer(bitmap, firstLayer, intensity, firstBitmap);
            drawLayer(bitmap, secondLayer, intensity, secondBitmap);
        }
    }

    /**
     * Draws the watermark over the full bitmap bounds, from (0, 0) to its width and height.
     */
    private static final class WatermarkLayer implements BitmapEffect {
        @Override
        public void applyTo(Bitmap bitmap) {
            WatermarkToolbar.WatermarkState.drawWatermark(new Canvas(bitmap), new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        }
    }

    /**
     * One in-place drawing step applied to the shared ARGB bitmap in applyAllLayers.
     */
    private interface BitmapEffect {
        void applyTo(Bitmap bitmap);
    }

    /**
     * Renders at the resolution of the stored result file or the original image instead of the
     * preview source. It rescales all face data by the ratio between that image and sourceBuffer.
     * Its intermediate buffers are private to the task and are disposed in onTaskFinished, after
     * runTask has already copied the result into the task info.
     */
    private class ExportBeautifierTask extends BeautifierTask {
        /**
         * Refers to the same object as the inherited taskInfo.
         */
        private final BeautifierTaskInfo taskInfo2;
        /**
         * Set inside apply on the executor thread and read in onTaskFinished, which logs it and
         * shows the error dialog.
         */
        private Throwable exception;
        /**
         * Full-size input for the export. It is disposed right after the engine run, so only the
         * result buffers outlive apply.
         */
        private ViewEngineImage sourceCopy;
        private ViewEngineImage venusResult;
        private ViewEngineImage accessoryResult;

        ExportBeautifierTask(BeautifierTaskInfo taskInfo) {
            super(taskInfo);
            this.taskInfo2 = taskInfo;
        }

        /**
         * Scales the rectangle by the size ratio of sourceCopy to sourceBuffer, so both must be
         * non-null. For example, a 1000x800 source and a 2000x1600 copy give 2.0 on each axis, and
         * left 150 becomes 300. The int casts truncate: 101 × 1.5 = 151.5 becomes 151.
         */
        private void scaleFaceRect(FaceRect faceRect) {
            final float scaleX;
            final float scaleY;

            final long originSourceBufferWidth = sourceBuffer.getWidth();
            final long originSourceBufferHeight = sourceBuffer.getHeight();
            final long scaledSourceBufferWidth = sourceCopy.getWidth();
            final long scaledSourceBufferHeight = sourceCopy.getHeight();

            scaleX = (float) scaledSourceBufferWidth / (float) originSourceBufferWidth;
            scaleY = (float) scaledSourceBufferHeight / (float) originSourceBufferHeight;

            faceRect.setLeft((int) (faceRect.getLeft() * scaleX));
            faceRect.setTop((int) (faceRect.getTop() * scaleY));
            faceRect.setRight((int) (faceRect.getRight() * scaleX));
            faceRect.setBottom((int) (faceRect.getBottom() * scaleY));
        }

        /**
         * Computes the same two ratios as scaleFaceRect and scales every part of the given
         * FeaturePoints through the scaleParts overloads. Each result is written back into the
         * same object.
         */
        private void scaleFeaturePoints(FeaturePoints feature) {
            final float scaleX;
            final float scaleY;

            final long originSourceBufferWidth = sourceBuffer.getWidth();
            final long originSourceBufferHeight = sourceBuffer.getHeight();
            final long scaledSourceBufferWidth = sourceCopy.getWidth();
            final long scaledSourceBufferHeight = sourceCopy.getHeight();

            scaleX = (float) scaledSourceBufferWidth / (float) originSourceBufferWidth;
            scaleY = (float) scaledSourceBufferHeight / (float) originSourceBufferHeight;

            feature.setPrimaryPart(scaleParts(feature.getPart2(), scaleX, scaleY));
            feature.setSecondaryPart(scaleParts(feature.getPart3(), scaleX, scaleY));
            feature.setPrimaryPart(scaleParts(feature.getPart8(), scaleX, scaleY));
            feature.setPrimaryPart(scaleParts(feature.getPart9(), scaleX, scaleY));
            feature.setPrimaryPart(scaleParts(feature.getPart6(), scaleX, scaleY));
            feature.setSecondaryPart(scaleParts(feature.getPart7(), scaleX, scaleY));
            feature.setPrimaryPart(scaleParts(feature.getPart10(), scaleX, scaleY));
            feature.setPrimaryPart(scaleParts(feature.getPart4(), scaleX, scaleY));
            feature.setSecondaryPart(scaleParts(feature.getPart5(), scaleX, scaleY));
            feature.setPrimaryPart(scaleParts(feature.getPart0(), scaleX, scaleY));
            feature.setSecondaryPart(scaleParts(feature.getPart1(), scaleX, scaleY));
            feature.setPrimaryPart(scaleParts(feature.getPart11(), scaleX, scaleY));
        }

        /**
         * Multiplies every x by scaleX and every y by scaleY on the passed object and returns that
         * object. For example, point (120, 80) with ratios 2.0 and 1.5 becomes (240, 120).
         */
        private EyePoints scaleParts(EyePoints eye, float scaleX, float scaleY) {
            eye.getPoint4().setX(eye.getPoint4().getX() * scaleX);
            eye.getPoint4().setY(eye.getPoint4().getY() * scaleY);
            eye.getPoint0().setX(eye.getPoint0().getX() * scaleX);
            eye.getPoint0().setY(eye.getPoint0().getY() * scaleY);
            eye.getPoint1().setX(eye.getPoint1().getX() * scaleX);
            eye.getPoint1().setY(eye.getPoint1().getY() * scaleY);
            eye.getPoint2().setX(eye.getPoint2().getX() * scaleX);
            eye.getPoint2().setY(eye.getPoint2().getY() * scaleY);
            eye.getPoint3().setX(eye.getPoint3().getX() * scaleX);
            eye.getPoint3().setY(eye.getPoint3().getY() * scaleY);
            return eye;
        }

        /**
         * Same in-place scaling as the eye overload, applied to all five lip points.
         */
        private LipPoints scaleParts(LipPoints lip, float scaleX, float scaleY) {
            lip.getPoint1().setX(lip.getPoint1().getX() * scaleX);
            lip.getPoint1().setY(lip.getPoint1().getY() * scaleY);
            lip.getPoint3().setX(lip.getPoint3().getX() * scaleX);
            lip.getPoint3().setY(lip.getPoint3().getY() * scaleY);
            lip.getPoint0().setX(lip.getPoint0().getX() * scaleX);
            lip.getPoint0().setY(lip.getPoint0().getY() * scaleY);
            lip.getPoint2().setX(lip.getPoint2().getX() * scaleX);
            lip.getPoint2().setY(lip.getPoint2().getY() * scaleY);
            lip.getPoint4().setX(lip.getPoint4().getX() * scaleX);
            lip.getPoint4().setY(lip.getPoint4().getY() * scaleY);
            return lip;
        }

        /**
         * Scales all sixteen contour points in place, x by scaleX and y by scaleY.
         */
        private ContourPoints scaleParts(ContourPoints facePart, float scaleX, float scaleY) {
            facePart.getPoint0().setX(facePart.getPoint0().getX() * scaleX);
            facePart.getPoint0().setY(facePart.getPoint0().getY() * scaleY);
            facePart.getPoint3().setX(facePart.getPoint3().getX() * scaleX);
            facePart.getPoint3().setY(facePart.getPoint3().getY() * scaleY);
            facePart.getPoint1().setX(facePart.getPoint1().getX() * scaleX);
            facePart.getPoint1().setY(facePart.getPoint1().getY() * scaleY);
            facePart.getPoint6().setX(facePart.getPoint6().getX() * scaleX);
            facePart.getPoint6().setY(facePart.getPoint6().getY() * scaleY);
            facePart.getPoint7().setX(facePart.getPoint7().getX() * scaleX);
            facePart.getPoint7().setY(facePart.getPoint7().getY() * scaleY);
            facePart.getPoint8().setX(facePart.getPoint8().getX() * scaleX);
            facePart.getPoint8().setY(facePart.getPoint8().getY() * scaleY);
            facePart.getPoint9().setX(facePart.getPoint9().getX() * scaleX);
            facePart.getPoint9().setY(facePart.getPoint9().getY() * scaleY);
            facePart.getPoint2().setX(facePart.getPoint2().getX() * scaleX);
            facePart.getPoint2().setY(facePart.getPoint2().getY() * scaleY);
            facePart.getPoint4().setX(facePart.getPoint4().getX() * scaleX);
            facePart.getPoint4().setY(facePart.getPoint4().getY() * scaleY);
            facePart.getPoint5().setX(facePart.getPoint5().getX() * scaleX);
            facePart.getPoint5().setY(facePart.getPoint5().getY() * scaleY);
            facePart.getPoint15().setX(facePart.getPoint15().getX() * scaleX);
            facePart.getPoint15().setY(facePart.getPoint15().getY() * scaleY);
            facePart.getPoint14().setX(facePart.getPoint14().getX() * scaleX);
            facePart.getPoint14().setY(facePart.getPoint14().getY() * scaleY);
            facePart.getPoint13().setX(facePart.getPoint13().getX() * scaleX);
            facePart.getPoint13().setY(facePart.getPoint13().getY() * scaleY);
            facePart.getPoint12().setX(facePart.getPoint12().getX() * scaleX);
            facePart.getPoint12().setY(facePart.getPoint12().getY() * scaleY);
            facePart.getPoint11().setX(facePart.getPoint11().getX() * scaleX);
            facePart.getPoint11().setY(facePart.getPoint11().getY() * scaleY);
            facePart.getPoint10().setX(facePart.getPoint10().getX() * scaleX);
            facePart.getPoint10().setY(facePart.getPoint10().getY() * scaleY);
            return facePart;
        }

        /**
         * Scales both nose points in place.
         */
        private NosePoints scaleParts(NosePoints facePart, float scaleX, float scaleY) {
            facePart.getPoint0().setX(facePart.getPoint0().getX() * scaleX);
            facePart.getPoint0().setY(facePart.getPoint0().getY() * scaleY);
            facePart.getPoint1().setX(facePart.getPoint1().getX() * scaleX);
            facePart.getPoint1().setY(facePart.getPoint1().getY() * scaleY);
            return facePart;
        }

        /**
         * Scales the single brow point in place.
         */
        private BrowPoints scaleParts(BrowPoints brow, float scaleX, float scaleY) {
            brow.getPoint0().setX(brow.getPoint0().getX() * scaleX);
            brow.getPoint0().setY(brow.getPoint0().getY() * scaleY);
            return brow;
        }

        /**
         * Unlike the other overloads, this writes the scaled values into a new TeethPoints and
         * leaves the input untouched.
         */
        private TeethPoints scaleParts(TeethPoints teeth, float scaleX, float scaleY) {
            TeethPoints result = new TeethPoints();
            result.getPoint0().setX(teeth.getPoint0().getX() * scaleX);
            result.getPoint0().setY(teeth.getPoint0().getY() * scaleY);
            result.getPoint1().setX(teeth.getPoint1().getX() * scaleX);
            result.getPoint1().setY(teeth.getPoint1().getY() * scaleY);
            return result;
        }

        /**
         * Scales all four eyelash points in place. apply runs it once for each eye after reading
         * the points out of the setting.
         */
        private EyelashPoints scaleParts(EyelashPoints eyeLashes, float scaleX, float scaleY) {
            eyeLashes.getPoint0().setX(eyeLashes.getPoint0().getX() * scaleX);
            eyeLashes.getPoint0().setY(eyeLashes.getPoint0().getY() * scaleY);
            eyeLashes.getPoint2().setX(eyeLashes.getPoint2().getX() * scaleX);
            eyeLashes.getPoint2().setY(eyeLashes.getPoint2().getY() * scaleY);
            eyeLashes.getPoint1().setX(eyeLashes.getPoint1().getX() * scaleX);
            eyeLashes.getPoint1().setY(eyeLashes.getPoint1().getY() * scaleY);
            eyeLashes.getPoint3().setX(eyeLashes.getPoint3().getX() * scaleX);
            eyeLashes.getPoint3().setY(eyeLashes.getPoint3().getY() * scaleY);
            return eyeLashes;
        }

        /**
         * Scales the three cheek points in place.
         */
        private CheekPoints scaleParts(CheekPoints cheek, float scaleX, float scaleY) {
            cheek.getPoint1().setX(cheek.getPoint1().getX() * scaleX);
            cheek.getPoint1().setY(cheek.getPoint1().getY() * scaleY);
            cheek.getPoint0().setX(cheek.getPoint0().getX() * scaleX);
            cheek.getPoint0().setY(cheek.getPoint0().getY() * scaleY);
            cheek.getPoint2().setX(cheek.getPoint2().getX() * scaleX);
            cheek.getPoint2().setY(cheek.getPoint2().getY() * scaleY);
            return cheek;
        }

        /**
         * Passes null through unchanged, so a missing braid is still null when apply calls
         * setFaceData.
         */
        private BraidPoints scaleParts(BraidPoints accessory, float scaleX, float scaleY) {
            if (accessory == null) {
                return null;
            }

            accessory.getPoint0().setX(accessory.getPoint0().getX() * scaleX);
            accessory.getPoint0().setY(accessory.getPoint0().getY() * scaleY);
            accessory.getPoint1().setX(accessory.getPoint1().getX() * scaleX);
            accessory.getPoint1().setY(accessory.getPoint1().getY() * scaleY);
            accessory.getPoint2().setX(accessory.getPoint2().getX() * scaleX);
            accessory.getPoint2().setY(accessory.getPoint2().getY() * scaleY);
            accessory.getPoint3().setX(accessory.getPoint3().getX() * scaleX);
            accessory.getPoint3().setY(accessory.getPoint3().getY() * scaleY);
            accessory.getPoint4().setX(accessory.getPoint4().getX() * scaleX);
            accessory.getPoint4().setY(accessory.getPoint4().getY() * scaleY);
            accessory.getPoint5().setX(accessory.getPoint5().getX() * scaleX);
            accessory.getPoint5().setY(accessory.getPoint5().getY() * scaleY);

            return accessory;
        }

        /**
         * Prefers the result file named in the image's state info, looked up in StatusManager's
         * temp folder, and loads it through SwapFileLoader. When there is no state info or no such
         * file, it falls back to the ViewEngine: the cached buffer for id -20 and the original
         * buffer for any other id. getImageState must return non-null for the given id.
         */
        private ViewEngineImage loadImageBuffer(long imageId) {
            ImageStateInfo imageStateInfo = StatusManager.getInstance().getImageState(imageId).getStateInfo();

            String path = "";
            if (imageStateInfo != null) {
                path = StatusManager.getTempFolderPath() + "/" + imageStateInfo.getResultFileName();
            }

            File tempOriginalResultFile = new File(path);

            if (tempOriginalResultFile.exists() && tempOriginalResultFile.isFile()) {
                return SwapFileLoader.loadImage(path, false);
            } else {
                if (imageId == -20L) {
                    return ViewEngine.getInstance().getCachedBuffer(imageId);
                } else {
                    return ViewEngine.getInstance().getOriginalBuffer(imageId);
                }
            }
        }

        /**
         * Export flow: ensure sourceBuffer exists, load the full-size image into sourceCopy,
         * derive the scale factors and rewrite the setting's face, compare, accessory and eyelash
         * data. It then runs the engine into venusResult, copies that into accessoryResult, and
         * draws the layers scaled by scaleX. Each exit path clears processing and calls
         * PreferenceHelper.endExport, which pairs with the beginExport at the start.
         */
        @Override
        boolean apply(BeautifierSetting setting) {
            boolean isSuccess = false;
            try {
                PreferenceHelper.beginExport();
                synchronized (BeautifierManager.this) {
                    processing = true;

                }

                // sourceBuffer is still needed even though the engine renders from sourceCopy,
                // because its size is the denominator of every scale factor below. A source loaded
                // here is kept as the shared source.
                if (sourceBuffer == null) {
                    final ViewEngineImage srcImageBuffer = loadSourceBuffer();
                    synchronized (BeautifierManager.this) {
                        if (srcImageBuffer != null) {
                            sourceBuffer = srcImageBuffer;
                        }
                    }
                }

                // Without a source there is no scale base, so the export fails before any native
                // work.
                if (sourceBuffer == null) {
                    synchronized (BeautifierManager.this) {
                        processing = false;
                    }
                    PreferenceHelper.endExport();
                    return false;
                }

                // Drops a copy left over from an earlier run of this task object before a new one
                // is loaded.
                if (sourceCopy != null) {
                    sourceCopy.release();
                    sourceCopy = null;
                }
                // Uses the current image id from StatusManager, not this manager's currentImageId
                // field.
                final ViewEngineImage sourceOriginal = loadImageBuffer(StatusManager.getInstance().getCurrentImageId());
                if (sourceOriginal == null) {
                    synchronized (BeautifierManager.this) {
                        processing = false;
                    }
                    PreferenceHelper.endExport();
                    return false;
                }

                // The copy is made under the manager lock and the loaded original is disposed
                // right away, so the task owns only sourceCopy from here on.
                synchronized (BeautifierManager.this) {
                    sourceCopy = new ViewEngineImage();
                    sourceCopy.copyFrom(sourceOriginal);
                }
                sourceOriginal.dispose();

                final NativeImage srcImg = sourceCopy.getImage();
                long orignialBufferWidth = sourceBuffer.getWidth();
                long orignialBufferHeight = sourceBuffer.getHeight();
                long scaledBufferWidth = sourceCopy.getWidth();
                long scaledBufferHeight = sourceCopy.getHeight();

                // Width and height each get their own ratio. For example, a 1080x1440 source and a
                // 4320x5760 copy give 4.0 on both axes; the float cast keeps this from becoming
                // integer division.
                final float scaleX = (float) scaledBufferWidth / orignialBufferWidth;
                final float scaleY = (float) scaledBufferHeight / orignialBufferHeight;

                // Scale up the feature point
                final FeaturePoints originFeature = setting.venusSetting.getFeaturePoints();
                // Scales a FeaturePoints built from the setting's points rather than the object
                // returned by the setting.
                final FeaturePoints scaledFeature = new FeaturePoints(originFeature);
                scaleFeaturePoints(scaledFeature);

                final FaceRect originFaceRect = setting.venusSetting.getFaceRect();
                final FaceRect scaledFaceRect = new FaceRect(originFaceRect);
                scaleFaceRect(scaledFaceRect);

                // These braid points are scaled in place on the objects the setting returns; a
                // null braid stays null.
                final BraidPoints BraidLeftTemp = scaleParts(setting.venusSetting.getLeftBraid(), scaleX, scaleY);
                final BraidPoints BraidRightTemp = scaleParts(setting.venusSetting.getRightBraid(), scaleX, scaleY);

                // From here on the setting's face data are in export coordinates, and the setting
                // is left that way after the task ends.
                setting.venusSetting.setFaceData(scaledFaceRect, scaledFeature, BraidLeftTemp, BraidRightTemp);

                // In compare mode only the line width is rescaled, by scaleX alone; the hue, split
                // position, line colour and both mask rects are set back unchanged.
                if (setting.venusSetting.isCompareMode()) {
                    final int hueValue = setting.venusSetting.getHue();
                    final float splitPositionValue = setting.venusSetting.getSplitPosition();
                    final int lineWidthValue = (int) (setting.venusSetting.getLineWidth() * scaleX);
                    final LineColor lineColorValue = setting.venusSetting.getLineColor();
                    final MaskRect leftMaskRectValue = setting.venusSetting.getLeftMaskRect();
                    final MaskRect rightMaskRectValue = setting.venusSetting.getRightMaskRect();
                    setting.venusSetting.setCompareParams(hueValue, splitPositionValue, lineWidthValue, lineColorValue, leftMaskRectValue, rightMaskRectValue);
                }

                // The mask is refreshed from the setting first, and only its width is multiplied
                // by scaleX before it is stored back.
                if (setting.venusSetting.hasAccessory()) {
                    final AccessoryMask accessoryMask = new AccessoryMask();
                    setting.venusSetting.updateAccessoryMask();
                    setting.venusSetting.getAccessoryMask(accessoryMask);
                    accessoryMask.setWidth(accessoryMask.getWidth() * scaleX);
                    setting.venusSetting.setAccessoryMask(accessoryMask);
                }

                // Reads both eyelash point sets into new objects, scales them and writes them back
                // into the setting.
                if (setting.venusSetting.hasEyelashes()) {
                    final EyelashPoints outLeftEyeLash = new EyelashPoints();
                    final EyelashPoints outRightEyeLash = new EyelashPoints();

                    setting.venusSetting.getEyelashes(outLeftEyeLash, outRightEyeLash);

                    final EyelashPoints scaledLeftEyeLash = scaleParts(outLeftEyeLash, scaleX, scaleY);
                    final EyelashPoints scaledRightEyeLash = scaleParts(outRightEyeLash, scaleX, scaleY);

                    setting.venusSetting.setEyelashes(scaledLeftEyeLash, scaledRightEyeLash);
                }

                // Clears engine state before the export run, and again after it, so leftover state
                // from preview runs or later runs cannot carry across.
                venusProxy.resetState();

                // When the setting needs image preparation, the engine is told the export size
                // here, and finishImage is called after rendering.
                if (setting.venusSetting.needsImagePreparation()) {
                    VenusHelper.getInstance().setImageSize((int) scaledBufferWidth, (int) scaledBufferHeight);
                }

                // Frees the shared preview buffers, so the next preview task reloads its source,
                // and replaces any earlier venusResult with a fresh copy of the full-size input
                // for the engine to write over.
                synchronized (BeautifierManager.this) {
                    releaseBuffers();

                    if (venusResult != null) {
                        venusResult.release();
                    }

                    MemoryDumper.dump();

                    venusResult = new ViewEngineImage();
                    venusResult.copyFrom(sourceCopy);
                }

                // resetGetMakeupProgress starts the 100 ms polling. getMakeupImage blocks until
                // the engine is done, and then polling is stopped.
                final NativeImage dstImg = venusResult.getImage();
                resetGetMakeupProgress();
                isSuccess = venusProxy.getMakeupImage(srcImg, dstImg, setting.venusSetting);

                cancelProgressPoll();
                venusProxy.resetState();
                // dstImg is unlocked only after the engine has written it, and before the buffer
                // is copied.
                dstImg.unlock();

                // release the scaled up buffer
                // we only need the venus result.
                if (sourceCopy != null) {
                    sourceCopy.dispose();
                    sourceCopy = null;
                }

                // The accessory result starts as a copy of the engine output, and venusResult is
                // then disposed and nulled. After an export, createBufferPair therefore returns a
                // null engine buffer, and fillResult with type VENUS gives the caller an empty
                // image.
                synchronized (BeautifierManager.this) {
                    if (accessoryResult != null) {
                        accessoryResult.release();
                    }

                    accessoryResult = new ViewEngineImage();
                    accessoryResult.copyFrom(venusResult);
                }

                if (venusResult != null) {
                    venusResult.dispose();
                    venusResult = null;
                }

                // Pass the scale factor to resize the un-scaled accessory
                renderAndPublish(accessoryResult, setting, scaleX);

                // Errors from finishImage are only logged through RxErrorHandler.LOG and do not
                // change the task result.
                if (setting.venusSetting.needsImagePreparation()) {
                    VenusHelper.getInstance()
                            .finishImage()
                            .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), RxErrorHandler.LOG);
                }
            } catch (OutOfMemoryError err) {
                exception = err;
                synchronized (BeautifierManager.this) {
                    processing = false;
                }
                PreferenceHelper.endExport();
                return false;
            } catch (Throwable th) {
                if (taskInfo2.reportsErrors()) {
                    exception = th;
                    synchronized (BeautifierManager.this) {
                        processing = false;
                    }
                    PreferenceHelper.endExport();
                    return false;
                }
            } finally {
                // Runs on every path, including the early returns, so polling stops and the
                // progress observable always completes.
                cancelProgressPoll();
                completeProgress();
            }

            synchronized (BeautifierManager.this) {
                processing = false;
            }
            MemoryDumper.dump();
            PreferenceHelper.endExport();

            return isSuccess;
        }

        /**
         * Runs after runTask has already copied the result into the task info, so disposing the
         * task's own buffers here does not empty what the caller receives. The base class then
         * notifies the listeners.
         */
        @Override
        protected void onTaskFinished(Boolean isTaskSuccessful) {
            if (exception != null) {
                Log.e("BeautifierManager", "BeautifierExportTask", exception);
                showErrorDialog();
            }

            releaseTempBuffers();
            super.onTaskFinished(isTaskSuccessful);
        }

        /**
         * Does nothing unless an EditView activity is registered in Globals.
         */
        private void showErrorDialog() {
            final Activity editViewActivity = Globals.getInstance().getActivity(Globals.ActivityType.EditView);
            if (editViewActivity != null) {
                new AlertDialog.Builder(editViewActivity)
                        .setNoTitle()
                        .setPositiveButton(R.string.ok, null)
                        .setMessage(R.string.bitmap_loader_text)
                        .show();
            }
        }

        /**
         * The anonymous pair reads the task's fields at call time, so it reflects whatever apply
         * has left in them.
         */
        @Override
        BufferPair createBufferPair() {
            return new BufferPair() {
                @Override
                public ViewEngineImage getVenusBuffer() {
                    return venusResult;
                }

                @Override
                public ViewEngineImage getAccessoryBuffer() {
                    return accessoryResult;
                }
            };
        }

        /**
         * Disposes whichever of the three buffers is non-null; Arrays.asList accepts the null
         * entries.
         */
        private void releaseTempBuffers() {
            for (ViewEngineImage buf : Arrays.asList(sourceCopy, venusResult, accessoryResult)) {
                if (buf != null) {
                    buf.dispose();
                }
            }
        }
    } // Export Beautifier Task

    /**
     * Renders into the manager's shared buffers and pushes the changed face data back to
     * FaceDataUnit and StatusManager. It is the only task kind counted by runningTaskCount.
     */
    private class PreviewBeautifierTask extends BeautifierTask {

        PreviewBeautifierTask(BeautifierTaskInfo taskInfo) {
            super(taskInfo);
        }

        /**
         * Preview flow: reuse or load the source, copy it into a fresh engine buffer, optionally
         * realign points, run the engine under VenusHelper's lock, and store face and accessory
         * data from the updated setting. It then copies the engine output into the accessory
         * buffer, draws the layers at scale 1, and reports any landmark or eyebrow change to
         * StatusManager.
         */
        @Override
        boolean apply(BeautifierSetting setting) {
            DebugTrace.TraceSection traceSection = DebugTrace.begin("BeautifierManager", "BeautifierTask::apply(BeautifierSetting)");
            synchronized (BeautifierManager.this) {
                processing = true;
            }

            DebugTrace.TraceSection traceSection1 = DebugTrace.begin("BeautifierManager", "get mSrcImageBufferWrapper");
            // The source is loaded only when no shared one exists. With useCachedSource the
            // current entry's cache is used instead of loading the image.
            if (sourceBuffer == null) {
                ViewEngineImage srcImageBuffer = null;
                if (taskInfo.useCachedSource()) {
                    srcImageBuffer = getCachedSourceBuffer();
                } else {
                    srcImageBuffer = loadSourceBuffer();
                }
                synchronized (BeautifierManager.this) {
                    // A missing source is treated as success, with processing cleared, so
                    // listeners are notified normally with no new render.
                    if (srcImageBuffer == null) {
                        processing = false;
                        traceSection.close();
                        return true;
                    }
                    sourceBuffer = srcImageBuffer;
                }
            }
            traceSection1.close();

            // The engine always writes into a fresh copy of the source, so sourceBuffer itself
            // stays unchanged for the next run.
            synchronized (BeautifierManager.this) {
                if (venusResultBuffer != null) {
                    venusResultBuffer.release();
                }

                venusResultBuffer = new ViewEngineImage();

                DebugTrace.TraceSection traceSection2 = DebugTrace.begin("BeautifierManager", "mDstVenusImageBufferWrapper.createBufferFromImageBuffer(mSrcImageBufferWrapper)");
                venusResultBuffer.copyFrom(sourceBuffer);
                traceSection2.close();
            }

            final NativeImage srcImg = sourceBuffer.getImage();
            final NativeImage dstImg = venusResultBuffer.getImage();
            // Landmarks and eyebrow edit points are captured before alignment and rendering, so
            // the comparison near the end can detect whether the engine moved them.
            final FeaturePoints origFeatures = setting.venusSetting.getFeaturePoints();

            FaceDataUnit.EyebrowEditPoints origEyeBrow3dEditCenter = VenusHelper.getInstance().getEyebrowEditPoints();
            DebugTrace.TraceSection traceSection2 = DebugTrace.begin("BeautifierManager", "handleProjectAlignmentDataBack");
            alignPoints(srcImg, setting.venusSetting);
            traceSection2.close();
            final boolean isApplyBraid = setting.venusSetting.isApplyBraid();

            boolean rc;
            // Holding VenusHelper's lock keeps other code that synchronises on that lock from
            // using the engine during the run.
            synchronized (VenusHelper.getInstance().lock) {
                resetGetMakeupProgress();
                DebugTrace.TraceSection traceSection3 = DebugTrace.begin("BeautifierManager", "VENUS_PROXY.GetMakeupImage");
                rc = venusProxy.getMakeupImage(srcImg, dstImg, setting.venusSetting);
                traceSection3.close();
                cancelProgressPoll();
            }
            // The engine's feature points are stored in FaceDataUnit on every run, whether or not
            // they changed.
            final FeaturePoints newFeatures = setting.venusSetting.getFeaturePoints();
            FaceDataUnit.setFeaturePoints(newFeatures);
            // Accessory info goes to VenusHelper only when the task asks for accessory updates and
            // the setting has a non-null accessory. The braid mask and params are copied only when
            // the braid is applied, and the wig is refreshed only when the cache mode equals
            // WIG's.
            if (taskInfo.updatesAccessories()
                    && setting.venusSetting.hasAccessory()
                    && setting.venusSetting.getAccessory() != null) {
                final AccessoryInfo params = new AccessoryInfo();
                setting.venusSetting.getAccessoryInfo(params);
                VenusHelper.getInstance().setAccessoryInfo(params);
                if (isApplyBraid) {
                    final AccessoryMask accessoryMask = new AccessoryMask();
                    setting.venusSetting.getAccessoryMask(accessoryMask);
                    VenusHelper.getInstance().setAccessoryMask(accessoryMask);
                    final AccessoryParams accessoryParams = new AccessoryParams();
                    setting.venusSetting.getAccessoryParams(accessoryParams);
                    VenusHelper.getInstance().setAccessoryParams(accessoryParams);
                }

                if (setting.venusSetting.getMakeupCacheMode() == BeautyMode.WIG.getMakeupCacheMode()) {
                    VenusHelper.getInstance().refreshWig();
                }
            }
            FaceDataUnit.EyebrowEditPoints ebCemFromVenus = VenusHelper.getInstance().getEyebrowEditPoints();
            FaceDataUnit.setEyebrowEditPoints(ebCemFromVenus);
            // The render info is copied into the task info so listeners can read it from the info
            // they receive.
            taskInfo.setRenderInfo(setting.venusSetting.getRenderInfo());
            dstImg.unlock();

            // The layers are drawn into a copy of the engine output, so venusResultBuffer keeps
            // the version without accessories.
            synchronized (BeautifierManager.this) {
                if (accessoryResultBuffer != null) {
                    accessoryResultBuffer.release();
                }

                accessoryResultBuffer = new ViewEngineImage();
                DebugTrace.TraceSection traceSection3 = DebugTrace.begin("BeautifierManager", "mDstAccessoryImageBufferWrapper.createBufferFromImageBuffer(mDstVenusImageBufferWrapper)");
                accessoryResultBuffer.copyFrom(venusResultBuffer);
                traceSection3.close();
            }
            DebugTrace.TraceSection traceSection3 = DebugTrace.begin("BeautifierManager", "renderAccessories");
            renderAndPublish(accessoryResultBuffer, setting, 1.0f);
            traceSection3.close();

            // is changed by Venus
            final boolean isFacelandmarkPtsChanged = !origFeatures.isSame(newFeatures);
            final boolean isEyebrow3dEditCEChanged = !origEyeBrow3dEditCenter.equals(ebCemFromVenus);
            Log.debug("BeautifierManager", "eyebrow3dEditPointsChanged: " + isEyebrow3dEditCEChanged);
            // StatusManager is notified only when the landmarks or the eyebrow edit points differ
            // from their values before the run.
            if (isFacelandmarkPtsChanged || isEyebrow3dEditCEChanged) {
                StatusManager.getInstance().updateFaceData(newFeatures, ebCemFromVenus, taskInfo);
            }
            synchronized (BeautifierManager.this) {
                processing = false;
            }
            traceSection.close();

            // Returns the engine's result. An exception from layer drawing propagates out of
            // apply, and runTask turns it into failure.
            return rc;
        }

        /**
         * With forced alignment, the whole aligned point set replaces the setting's points and is
         * also stored as FaceDataUnit's aligned points. Otherwise, when an eye or eyebrow 3D edit
         * is active, only parts 0 and 1 of the aligned result are merged into a copy of the
         * current points. In all other cases the points are left alone.
         */
        private void alignPoints(NativeImage srcImg, VenusSetting params) {
            if (taskInfo.forceFaceAlignment()) {
                FeaturePoints pts = computeAlignedPoints(srcImg, params);
                params.setFaceData(params.getFaceRect(), pts, params.getLeftBraid(), params.getRightBraid());
                FaceDataUnit.setAlignedFeaturePoints(pts);
            } else if (needsAlignment(params)) {
                FeaturePoints pts = new FeaturePoints(params.getFeaturePoints());
                FeaturePoints alignedPts = computeAlignedPoints(srcImg, params);

                pts.setPrimaryPart(alignedPts.getPart0());
                pts.setSecondaryPart(alignedPts.getPart1());
                params.setFaceData(params.getFaceRect(), pts, params.getLeftBraid(), params.getRightBraid());
            }
        }

        /**
         * Aligns on a separate VenusSetting built from params, passing the two eye 3D edit
         * centers, so params changes only when the caller writes the returned points back.
         */
        private FeaturePoints computeAlignedPoints(NativeImage srcImg, VenusSetting params) {
            VenusSetting startParams = new VenusSetting(params);
            FaceDataUnit.EditCenters eye3dEditCem = FaceDataUnit.Eye3dEdit.getEditCenters();
            venusProxy.alignFeaturePoints(srcImg, startParams, eye3dEditCem.first(), eye3dEditCem.second());
            return new FeaturePoints(startParams.getFeaturePoints());
        }

        private boolean needsAlignment(VenusSetting setting) {
            return setting.hasEye3dEdit() || setting.hasEyebrow3dEdit();
        }

        /**
         * Returns the manager's shared fields as they are at call time, not values captured when
         * the task ran.
         */
        @Override
        final BufferPair createBufferPair() {
            return new BufferPair() {
                @Override
                public ViewEngineImage getVenusBuffer() {
                    return venusResultBuffer;
                }

                @Override
                public ViewEngineImage getAccessoryBuffer() {
                    return accessoryResultBuffer;
                }
            };
        }

        /**
         * onPreExecute runs on the submitting thread inside executeOnExecutor, so the count
         * includes tasks that are still waiting in the queue.
         */
        @Override
        protected void onPreExecute() {
            runningTaskCount++;
        }

        /**
         * Decrements before the base class notifies, so listeners already see the updated count.
         */
        @Override
        protected void onTaskFinished(Boolean isSuccess) {
            runningTaskCount--;
            super.onTaskFinished(isSuccess);
        }

    }

    /**
     * Common skeleton for the preview and export tasks: doInBackground runs apply through runTask,
     * copies the result buffer into the info, and onTaskFinished updates the ViewEngine and
     * notifies the listeners.
     */
    private abstract class BeautifierTask extends ProgressAsyncTask {
        /**
         * NotAnError captured at construction and logged again when the task finishes, so both log
         * entries carry the stack that created the task.
         */
        private final Throwable creationTrace;

        BeautifierTask(BeautifierTaskInfo taskInfo) {
            super(taskInfo, progressThread);

            String msg = "AbstractBeautifierTask<init>=" + this;
            creationTrace = new NotAnError();
            Log.debug("BeautifierManager_#141656", msg, creationTrace);
        }

        /**
         * Prefers the current entry's source file in the cache folder, loaded by SwapFileLoader.
         * If that is missing or fails to load, it renders the image through the ViewEngine at
         * scale 1.0 with its cached develop setting. May return null, and callers treat null as
         * failure.
         */
        ViewEngineImage loadSourceBuffer() {
            long imageId = StatusManager.getInstance().getCurrentImageId();

            ImageStateEntry entry = EditorKernel.statusManager.getCurrentEntry();
            ViewEngineImage imageBufferWrapper = null;
            if (entry != null && entry.getStateInfo() != null && entry.getStateInfo().getSourceFileName() != null) {
                String path = StatusManager.getCacheFolderPath() + "/" + entry.getStateInfo().getSourceFileName();
                imageBufferWrapper = SwapFileLoader.loadImage(path, false);
            }
            if (imageBufferWrapper == null) {
                DevelopSetting setting = DevelopSettingCache.getInstance().getSetting(Long.valueOf(imageId), Boolean.valueOf(true));
                imageBufferWrapper = ViewEngine.getInstance().getImageBuffer(imageId, 1.0, setting, null);
            }
            Object entryMode = StatusManager.getInstance().getBeautyMode();
            Log.debug("BeautifierManager", "BeautifierManager BeautifierTask doInbackground imageID = " + imageId + ", BeautyMode = " + (entryMode == null ? "null" : entryMode) + ", buffer wrapper is null = " + (imageBufferWrapper == null));
            return imageBufferWrapper;
        }

        /**
         * Unlike loadSourceBuffer, this assumes getCurrentEntry() is non-null and returns null
         * only when the entry has no cache.
         */
        ViewEngineImage getCachedSourceBuffer() {
            ViewEngineImage imageBufferWrapper = null;
            if (EditorKernel.statusManager.getCurrentEntry().getCache() != null) {
                imageBufferWrapper = EditorKernel.statusManager.getCurrentEntry().getCache().getBuffer();
            }
            return imageBufferWrapper;
        }

        /**
         * executeOnExecutor is always given a BeautifierSetting[], so the cast of the raw array
         * holds.
         */
        @Override
        protected Object doInBackground(Object[] inSettings) {
            return runTask((BeautifierSetting[]) inSettings);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTaskFinished((Boolean) result);
        }

        /**
         * Only the first setting is used. A throwable from apply is logged and counted as failure,
         * and progress is always completed. The result buffer is then copied into the info whether
         * apply succeeded or not.
         */
        protected final Boolean runTask(BeautifierSetting[] inSettings) {
            boolean isSuccess = false;

            DebugTrace.TraceSection traceSection = DebugTrace.begin("BeautifierManager", "AbstractBeautifierTask::doInBackground");

            DebugTrace.TraceSection traceSection1 = DebugTrace.begin("BeautifierManager", "AbstractBeautifierTask::apply");
            try {
                isSuccess = apply(inSettings[0]);
            } catch (Throwable th) {
                Log.warn("BeautifierManager", "Venus failed to apply effect", th);
            } finally {
                cancelProgressPoll();
                completeProgress();
            }
            traceSection1.close();

            DebugTrace.TraceSection traceSection2 = DebugTrace.begin("BeautifierManager", "AbstractBeautifierTask::prepareTaskInfoResultBuffer");
            fillResult(taskInfo, createBufferPair());
            traceSection2.close();

            traceSection.close();

            return isSuccess;
        }

        /**
         * Runs on the AsyncTask callback thread. Under the manager lock it pushes the result to
         * the ViewEngine only if no other task is currently processing and the info asks for it.
         * It then records success and notifies every listener with this same info object.
         */
        protected void onTaskFinished(Boolean isSuccess) {
            String msg = "AbstractBeautifierTask#onPostExecute=" + this + ", success=" + isSuccess;
            Log.debug("BeautifierManager_#141656", msg, creationTrace);

            synchronized (BeautifierManager.this) {
                if (!processing
                        && taskInfo.shouldUpdateViewEngine()) {
                    updateViewEngineSource(true, createBufferPair());
                }

                taskInfo.setSuccess(isSuccess);
                notifyListeners(taskInfo);
            }
        }

        abstract BufferPair createBufferPair();

        abstract boolean apply(BeautifierSetting setting);
    } // Abstract Beautifier Task

    /**
     * Shared base for progress reporting and layer drawing. Engine progress is polled on
     * progressThread and mapped to 0–94, the accessory steps publish 94 through 99, and a finished
     * layer pass publishes 100.
     */
    private abstract static class ProgressAsyncTask<RESULT>
            extends AsyncTask<BeautifierSetting, Void, RESULT> {

        /**
         * Replays only the latest value. It is serialized because the executor thread and the poll
         * thread both emit into it.
         */
        private final io.reactivex.subjects.Subject<Integer> progressSubject;
        private final Handler handler;
        private final Runnable pollRunnable;
        final BeautifierTaskInfo taskInfo;

        ProgressAsyncTask(BeautifierTaskInfo taskInfo, HandlerThread progressThread) {
            // toSerialized makes onNext calls from different threads arrive one at a time.
            this.progressSubject = ReplaySubject.<Integer>createWithSize(1).toSerialized();
            this.pollRunnable = new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            };

            this.taskInfo = taskInfo;
            // Emits 0 at once, so an early subscriber gets a value before the first poll.
            progressSubject.onNext(0);
            handler = new Handler(progressThread.getLooper());
        }

        /**
         * Runs on progressThread and keeps rescheduling itself every 100 ms until the subject has
         * completed. cancelProgressPoll removes a pending run, and completeProgress stops any
         * further rescheduling.
         */
        private void updateProgress() {
            int vProgress = venusProxy.getMakeupImageProgress();
            publishProgress(vProgress);
            if (!progressSubject.hasComplete()) {
                scheduleProgressPoll();
            }
        }

        final io.reactivex.Observable<Integer> getProgressObservable() {
            return progressSubject.hide();
        }

        /**
         * A failed reset is only logged; the first poll is scheduled 100 ms later either way.
         */
        final void resetGetMakeupProgress() {
            boolean rc = venusProxy.resetMakeupImageProgress();
            if (!rc) {
                Log.e("BeautifierManager", "ResetGetMakeupImageProgress failed.");
            }

            scheduleProgressPoll();
        }

        private void scheduleProgressPoll() {
            handler.postDelayed(pollRunnable, 100);
        }

        final void cancelProgressPoll() {
            handler.removeCallbacks(pollRunnable);
        }

        /**
         * Maps engine progress 0–100 onto 0–94 and truncates. For example, 50 becomes 47, 100
         * becomes 94, and 33 gives 31.02, which becomes 31.
         */
        private void publishProgress(int vProgress) {
            progressSubject.onNext((int) (vProgress * 94.0f / 100));
        }

        /**
         * Calling it more than once is harmless, because an Rx subject ignores further events
         * after completing.
         */
        final void completeProgress() {
            progressSubject.onComplete();
        }

        /**
         * 100 is published only when every layer has been drawn, but the subject completes even if
         * drawing throws.
         */
        final void renderAndPublish(ViewEngineImage imageBuffer, BeautifierSetting setting, float scaleFactor) {
            try {
                applyAllLayers(imageBuffer, setting, scaleFactor);
                progressSubject.onNext(100);
            } finally {
                completeProgress();
            }
        }

        /**
         * Each hand ring, bracelet and necklace layer that exists and is active is positioned by
         * VenusHelper from the face rect and feature points, then stored back into the setting.
         * Inactive or missing layers are cleared in VenusHelper. The braids are handled as a pair:
         * both must exist and at least one must be active. Progress moves from 94 to 99, one step
         * per accessory.
         */
        private void applyAllLayers(final ViewEngineImage imageBuffer, final BeautifierSetting setting, final float scaleFactor) {
            progressSubject.onNext(94);
            AccessorySetting.Layer handRingLayer = setting.accessorySetting.getHandRing();
            if (handRingLayer != null
                    && handRingLayer.active) {
                final FaceRect faceBound = setting.venusSetting.getFaceRect();
                final FeaturePoints feature = setting.venusSetting.getFeaturePoints();
                VenusHelper.getInstance().placeHandRing(handRingLayer, faceBound, feature);
                setting.accessorySetting.setHandRing(handRingLayer);
            } else {
                VenusHelper.getInstance().clearHandRing();
            }
            progressSubject.onNext(95);

            AccessorySetting.Layer leftHandBraceletLayer = setting.accessorySetting.getLeftHandBracelet();
            if (leftHandBraceletLayer != null
                    && leftHandBraceletLayer.active) {
                final FaceRect faceBound = setting.venusSetting.getFaceRect();
                final FeaturePoints feature = setting.venusSetting.getFeaturePoints();
                VenusHelper.getInstance().placeLeftHandBracelet(leftHandBraceletLayer, faceBound, feature);
                setting.accessorySetting.setLeftHandBracelet(leftHandBraceletLayer);
            } else {
                VenusHelper.getInstance().clearLeftHandBracelet();
            }
            progressSubject.onNext(96);

            AccessorySetting.Layer rightHandBraceletLayer = setting.accessorySetting.getRightHandBracelet();
            if (rightHandBraceletLayer != null
                    && rightHandBraceletLayer.active) {
                final FaceRect faceBound = setting.venusSetting.getFaceRect();
                final FeaturePoints feature = setting.venusSetting.getFeaturePoints();
                VenusHelper.getInstance().placeRightHandBracelet(rightHandBraceletLayer, faceBound, feature);
                setting.accessorySetting.setRightHandBracelet(rightHandBraceletLayer);
            } else {
                VenusHelper.getInstance().clearRightHandBracelet();
            }
            progressSubject.onNext(97);

            final AccessorySetting.Layer braidLeftLayer = setting.accessorySetting.getBraidLeft();
            final AccessorySetting.Layer braidRightLayer = setting.accessorySetting.getBraidRight();
            if (braidLeftLayer != null
                    && braidRightLayer != null
                    && (braidLeftLayer.active || braidRightLayer.active)) {
                final FaceRect faceBound = setting.venusSetting.getFaceRect();
                final FeaturePoints feature = setting.venusSetting.getFeaturePoints();
                VenusHelper.getInstance().placeBraids(braidLeftLayer, braidRightLayer, faceBound, feature);
                setting.accessorySetting.setBraidLeft(braidLeftLayer);
                setting.accessorySetting.setBraidRight(braidRightLayer);
            } else {
                VenusHelper.getInstance().clearBraidLeft();
                VenusHelper.getInstance().clearBraidRight();
            }
            progressSubject.onNext(98);

            final AccessorySetting.Layer necklaceLayer = setting.accessorySetting.getNecklace();
            if (necklaceLayer != null
                    && necklaceLayer.active) {
                final FaceRect faceBound = setting.venusSetting.getFaceRect();
                final FeaturePoints feature = setting.venusSetting.getFeaturePoints();
                VenusHelper.getInstance().placeNecklace(necklaceLayer, faceBound, feature);
                setting.accessorySetting.setNecklace(necklaceLayer);
            } else {
                VenusHelper.getInstance().clearNecklace();
            }
            progressSubject.onNext(99);

            // With no layers to draw, the buffer is left exactly as the engine produced it.
            final List<BitmapEffect> layers = buildLayerList(setting, scaleFactor);
            if (layers.isEmpty()) {
                return;
            }

            // The buffer's long dimensions are cast to int for the bitmap. The layers are drawn on
            // an ARGB_8888 copy, which is then written back into the same buffer.
            final int w = (int) imageBuffer.getWidth();
            final int h = (int) imageBuffer.getHeight();
            final Bitmap bitmap = Bitmaps.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            imageBuffer.copyToBitmap(bitmap);

            for (final BitmapEffect layer : layers) {
                layer.applyTo(bitmap);
            }

            // The lock here is this task object, not the manager. The buffer is released and
            // refilled from the bitmap in one step.
            synchronized (this) {
                imageBuffer.release();
                imageBuffer.copyFromBitmap(bitmap);
            }
            bitmap.recycle();
        }

        /**
         * Draw order sets the overlap: right bracelet, hand ring, left bracelet, braids, necklace,
         * and the watermark last, so it sits on top. The accessory renderers are built only when
         * the setting has accessories, and the watermark is added independently of them.
         */
        final List<BitmapEffect> buildLayerList(BeautifierSetting setting, float scaleFactor) {
            final List<BitmapEffect> layers = new ArrayList<>();
            if (setting.accessorySetting.hasAccessories()) {
                final AccessorySetting.Layer handRing = setting.accessorySetting.getHandRing();
                final AccessorySetting.Layer leftHandBracelet = setting.accessorySetting.getLeftHandBracelet();
                final AccessorySetting.Layer rightHandBracelet = setting.accessorySetting.getRightHandBracelet();
                final AccessorySetting.Layer braidLeft = setting.accessorySetting.getBraidLeft();
                final AccessorySetting.Layer braidRight = setting.accessorySetting.getBraidRight();
                final AccessorySetting.Layer necklace = setting.accessorySetting.getNecklace();

                final SingleAccessoryRenderer handRingRenderer = AccessorySetting.isVisible(handRing) ?
                        new SingleAccessoryRenderer(handRing, scaleFactor, VenusHelper.getInstance().getHandRingBitmap()) : null;

                final SingleAccessoryRenderer leftHandBraceletRenderer = AccessorySetting.isVisible(leftHandBracelet) ?
                        new SingleAccessoryRenderer(leftHandBracelet, scaleFactor, VenusHelper.getInstance().getLeftHandBraceletBitmap()) : null;

                // Arrays.asList keeps the null entries for hidden layers, and the loop below skips
                // them. The braid renderer is built if either braid is visible, and drawLayer then
                // skips the hidden one.
                final List<LayerRenderer> renderers = Arrays.asList(
                        AccessorySetting.isVisible(rightHandBracelet) ?
                                new SingleAccessoryRenderer(rightHandBracelet, scaleFactor, VenusHelper.getInstance().getRightHandBraceletBitmap()) : null,
                        handRingRenderer,
                        leftHandBraceletRenderer,
                        !AccessorySetting.isVisible(braidLeft) && !AccessorySetting.isVisible(braidRight) ? null :
                                new DualAccessoryRenderer(setting.accessorySetting, scaleFactor, VenusHelper.getInstance().getBraidLeftBitmap(), VenusHelper.getInstance().getBraidRightBitmap()),
                        AccessorySetting.isVisible(necklace) ?
                                new SingleAccessoryRenderer(necklace, scaleFactor, VenusHelper.getInstance().getNecklaceBitmap()) : null
                );

                for (final LayerRenderer renderer : renderers) {
                    if (renderer != null) {
                        layers.add(renderer);
                    }
                }
            }

            if (shouldApplyWatermark(taskInfo)) {
                layers.add(new WatermarkLayer());
            }

            return layers;
        }

        /**
         * All five conditions must hold: the watermark is not hidden, the info allows it and marks
         * this as final output, the default option is not selected, and the preference is enabled.
         */
        private static boolean shouldApplyWatermark(BeautifierTaskInfo taskInfo) {
            return !WatermarkToolbar.WatermarkState.shouldHideWatermark()
                    && taskInfo.isWatermarkAllowed()
                    && taskInfo.isFinalOutput()
                    && !WatermarkToolbar.WatermarkState.isDefaultSelected()
                    && PreferenceHelper.isWatermarkEnabled();
        }
    } // Helper ProgressAsyncTask

    /**
     * Renders a downloaded sample image using the face data stored with that sample instead of the
     * current image. It reuses the progress and layer logic and delivers its result only to the
     * callback given at creation.
     */
    public final class SampleImageExportTask extends ProgressAsyncTask {

        private final String samplePath;
        private final BeautifierListener callback;
        /**
         * Mask loaded before each export and handed back to the engine, then released, in the
         * finally block.
         */
        private ViewEngineImage hairDyeMaskBuffer;

        SampleImageExportTask(BeautifierTaskInfo taskInfo, String path, BeautifierListener callback) {
            super(taskInfo, progressThread);
            this.samplePath = path;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] bs) {
            return exportImage((BeautifierSetting[]) bs);
        }

        /**
         * Loads the hair dye mask, reads the sample image and its face data, disables the engine
         * accessory, and marks every layer as changed. It then runs the engine into a copy of the
         * sample and draws the layers at scale 1. Every return path passes through the finally
         * block, which stops polling, completes progress and releases the mask.
         */
        protected ExportResult exportImage(BeautifierSetting... params) {
            loadHairDyeMask();

            final BeautifierSetting setting = params[0];
            final ExportResult result = new ExportResult();
            result.success = false;

            try {
                // load sample image raw file
                final ViewEngineImage imageBuffer = DownloadController.loadSampleImage(samplePath);
                // The early returns keep success false and buffer null.
                if (imageBuffer == null) {
                    Log.debug("SampleImageExportTask", "Export sample image failed since get sample image buffer failed.");
                    return result;
                }

                // Allocate output image buffer
                final ViewEngineImage outputBuffer = new ViewEngineImage();

                FaceData faceData = DownloadController.loadFaceData(samplePath, 1, true);
                if (faceData == null) {
                    Log.debug("SampleImageExportTask", "Export sample image failed since get feature point from file failed.");
                    return result;
                }

                // Parameter settings
                FeaturePoints F = faceData.getFeaturePoints();
                // The sample's own face rect, landmarks and braids replace whatever the setting
                // held, and parts 0 and 1 are also set as the primary parts.
                setting.venusSetting.setFaceData(faceData.getFaceRect(), F, faceData.getLeftBraid(), faceData.getRightBraid());
                setting.venusSetting.setPrimaryParts(F.getPart0(), F.getPart1());

                // The engine accessory is turned off for sample exports: an empty mask is stored
                // and the flag is cleared.
                if (setting.venusSetting.hasAccessory()) {
                    AccessoryMask temp = new AccessoryMask();
                    setting.venusSetting.setAccessoryMask(temp);
                    setting.venusSetting.setHasAccessory(false);
                }

                // Marking every layer as changed makes drawLayer leave each transform's stored
                // scale as it is.
                AccessorySetting editCenter = setting.accessorySetting;
                editCenter.setHandRing(markChanged(editCenter.getHandRing()));
                editCenter.setLeftHandBracelet(markChanged(editCenter.getLeftHandBracelet()));
                editCenter.setRightHandBracelet(markChanged(editCenter.getRightHandBracelet()));
                editCenter.setBraidLeft(markChanged(editCenter.getBraidLeft()));
                editCenter.setBraidRight(markChanged(editCenter.getBraidRight()));
                editCenter.setNecklace(markChanged(editCenter.getNecklace()));

                // The output starts as a copy of the sample, so the engine writes over a copy and
                // the input stays readable.
                outputBuffer.copyFrom(imageBuffer);

                if (setting.venusSetting.needsImagePreparation()) {
                    VenusHelper.getInstance().prepareImage(outputBuffer, false);
                }

                // apply Venus
                final NativeImage inBuf = imageBuffer.getImage();
                final NativeImage outBuf = outputBuffer.getImage();

                resetGetMakeupProgress();
                // With &=, a false from either call fails the export; getMakeupImage still runs
                // even when setFaceData has already returned false.
                boolean rc = VenusHelper.getVenusProxy().setFaceData(inBuf, faceData.getFaceRect(), F, faceData.getLeftBraid(), faceData.getRightBraid());
                rc &= venusProxy.getMakeupImage(inBuf, outBuf, setting.venusSetting);

                cancelProgressPoll();
                outBuf.unlock();

                // On failure both buffers are disposed and the default failed result is returned.
                if (!rc) {
                    imageBuffer.dispose();
                    outputBuffer.dispose();
                    return result;
                }

                imageBuffer.dispose();
                // The output buffer is handed to the caller through the result rather than
                // disposed here.
                renderAndPublish(outputBuffer, setting, 1);
                result.success = true;
                result.buffer = outputBuffer;
            } catch (OutOfMemoryError e) {
                // nothing to do
            } finally {
                cancelProgressPoll();
                completeProgress();
                releaseHairDyeMask();
            }

            return result;
        }

        /**
         * Copies the task info into a new BeautifierTaskInfo before setting success and the
         * buffer. With a null callback nothing is delivered.
         */
        protected void deliverResult(ExportResult result) {
            final BeautifierTaskInfo info = new BeautifierTaskInfo(taskInfo);
            info.setSuccess(result.success);
            info.setResultBuffer(result.buffer);
            if (callback != null) {
                callback.onTaskResult(info);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((ExportResult) result);
        }

        /**
         * Null passes through, so absent layers stay absent when they are set back.
         */
        AccessorySetting.Layer markChanged(AccessorySetting.Layer layer) {
            if (layer == null) {
                return null;
            }
            layer.changed = true;
            return layer;
        }

        /**
         * A mask is set up only when a latest thumbnail path exists and ViewEngine returns an
         * image with data. The mask takes the image's size at 4 bytes per pixel, gets the engine's
         * mask data copied in and is tagged with that path.
         */
        private void loadHairDyeMask() {
            String latestImageId = HairDyeFileCache.getLatestThumbPath();
            if (!TextUtils.isEmpty(latestImageId)) {
                // Any mask from an earlier run of this task is released before a new one is
                // loaded.
                if (hairDyeMaskBuffer != null) {
                    hairDyeMaskBuffer.release();
                    hairDyeMaskBuffer = null;
                }

                final long currentImageId = StatusManager.getInstance().getCurrentImageId();
                ViewEngine.HairDyeMask result = null;
                // A failure inside the ViewEngine is logged and treated the same as having no
                // mask.
                try {
                    result = ViewEngine.getInstance().getHairDyeMask(currentImageId);
                } catch (Throwable e) {
                    Log.e("SampleImageExportTask", "getHairDyeMask", e);
                }
                if (result == null) {
                    return;
                }
                if (result.image == null || result.data == null) {
                    return;
                }

                hairDyeMaskBuffer = new ViewEngineImage();
                hairDyeMaskBuffer.allocate(result.image.width,
                        result.image.height,
                        4L);
                // Bitmap.copyPixelsFromBuffer throws if the wrapped data is shorter than the
                // bitmap needs.
                hairDyeMaskBuffer.toBitmap().copyPixelsFromBuffer(ByteBuffer.wrap(result.data));
                hairDyeMaskBuffer.getImage().setId(latestImageId); // set id
            }
        }

        /**
         * The mask image is passed back to the engine through restoreHairDyeMask before the buffer
         * is released; with no mask this does nothing.
         */
        private void releaseHairDyeMask() {
            if (hairDyeMaskBuffer != null) {
                venusProxy.restoreHairDyeMask(hairDyeMaskBuffer.getImage());
                hairDyeMaskBuffer.release();
                hairDyeMaskBuffer = null;
            }
        }
    }

    /**
     * Lets the shared code read whichever pair of result buffers a task owns, fetched at call
     * time.
     */
    interface BufferPair {
        ViewEngineImage getVenusBuffer();

        ViewEngineImage getAccessoryBuffer();
    }

    /**
     * Receives each finished task's info, with its success flag and any result buffer.
     */
    public interface BeautifierListener extends ListenerRegistry.Listener {
        void onTaskResult(BeautifierTaskInfo taskInfo);
    }

    /**
     * Runs right after ImageChangeTask. It stores the id again and resets VenusHelper when the id
     * is temporary in either the image database or the ViewEngine.
     */
    private final class ImageLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return loadImageInBackground((Long[]) objects);
        }

        protected Void loadImageInBackground(Long... imageIds) {
            currentImageId = imageIds[0];

            if (ImageDatabase.Ids.isTemporary(currentImageId)
                    || ViewEngine.ImageIds.isTemporary(currentImageId)) {
                VenusHelper.resetForNewImage();
            }

            return null;
        }
    }

    /**
     * Captures the previous id before storing the new one. It resets VenusHelper and the engine
     * state when the previous id is temporary in the image database or the new id is temporary in
     * the ViewEngine. It always releases the shared buffers, so the next preview loads the new
     * image.
     */
    private final class ImageChangeTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return applyImageChange((Long[]) objects);
        }

        protected Void applyImageChange(Long... imageIds) {
            final long lastImageId = currentImageId;
            currentImageId = imageIds[0];

            if (ImageDatabase.Ids.isTemporary(lastImageId)
                    || ViewEngine.ImageIds.isTemporary(currentImageId)) {
                VenusHelper.resetForNewImage();
                venusProxy.resetState();
            }

            releaseBuffers();

            return null;
        }
    }

    private final class ReleaseBuffersTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return releaseBuffersInBackground((Long[]) objects);
        }

        /**
         * The id argument is not read; the task only releases the shared buffers on the executor
         * thread.
         */
        protected Void releaseBuffersInBackground(Long... imageIds) {
            releaseBuffers();
            return null;
        }
    }

    /**
     * Defaults to success false and a null buffer, which is what every early return and the
     * out-of-memory path deliver.
     */
    private static final class ExportResult {
        boolean success;
        ViewEngineImage buffer;
    }
}
