/*
 * Holds the photo editor's shared status (current image id, path, status id, makeup and beauty
 * modes, detected faces and per-image undo state entries) and passes changes to registered
 * listeners on the Android main thread. getInstance takes an instance from a Guava cache keyed by
 * the current key, so setCurrentKey and resetKey point later getInstance calls at another
 * instance, while the default key maps to one lazily built instance. Most setters store the value
 * on the caller's thread, then post a Runnable that copies the matching listener list under the
 * manager's lock and calls each listener outside it. The face methods either run detection through
 * VenusHelper or take given faces, then push the result into the viewer's face controller, the
 * current ImageStateInfo and Stylist. A nested MakeupStateHolder keeps face contour intensities
 * and turns them into the contour panel's pending colors.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cyberlink.youcammakeup.jniproxy.FaceDetectResult;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.CompletionCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ImageRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.imageid.ImageIdChecker;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.PanZoomViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.IntConfig;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.FineTuneToolBar;
import com.pf.common.debug.NotAnError;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;
import com.pf.ymk.engine.FaceData;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;

import io.reactivex.functions.BiFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class StatusManager {
    private static final String TAG = "StatusManager";
    /**
     * Generated once when the class is initialised, so every StatusManager instance in one process
     * shares the same value and a new process gets a new one.
     */
    public static final UUID instanceId = UUID.randomUUID();

    /**
     * No size limit or expiry is configured, so each key's instance stays cached once loaded and
     * repeated getInstance calls with the same key return the same object.
     */
    private static final LoadingCache<Object, StatusManager> statusCache = CacheBuilder.newBuilder()
            .build(new CacheLoader<Object, StatusManager>() {
                @Override
                public StatusManager load(Object key) throws Exception {
                    // The loader reads defaultKey only when a lookup runs, after static
                    // initialisation has finished, so the later declaration of defaultKey is
                    // already set. The default key gets the holder's instance; any other key gets
                    // a fresh manager with empty listener lists and state.
                    return (key == defaultKey) ? InstanceHolder.instance : new StatusManager();
                }
            });
    /**
     * A plain Object compares by identity, so no caller-supplied key can equal it and reach the
     * holder's instance by accident.
     */
    private static final Object defaultKey = new Object();
    /**
     * Volatile so a key set on one thread is seen by getInstance on any other thread without extra
     * locking.
     */
    private static volatile Object currentKey = defaultKey;

    /**
     * Wraps isSameSession as the rx BiFunction that ImageStateEntry.save takes in
     * saveImageStateAsync; apply may throw Exception because the wrapped method declares it.
     */
    public static final BiFunction<ImageStateInfo, ImageStateInfo, Boolean> sameSessionComparator = (t1, t2) -> isSameSession(t1, t2);

    /**
     * The holder class is initialised, and the default instance built, only on first access, which
     * happens the first time the cache loads the default key.
     */
    private static class InstanceHolder {
        private static final StatusManager instance = new StatusManager();
    }

    public interface MetadataListener {
        void onMetadata(BeautyFilmMetadata metadata);
    }

    public interface ImageIdChangeListener {
        void onImageIdChanged(long newImageId, Object imagePath, UUID imageHandle);
    }

    interface PathListener {
        void onPath(Object imagePath);
    }

    public interface SaveListener {
    }

    public interface StateListener {
    }

    public interface ChangeListener {
    }

    public interface FaceDetectListener {
        void onFaceDetect(FaceDetectResult faceResult, FaceDataUnit.FaceInfo faceData, BeautifierTaskInfo taskInfo);
    }

    public interface BufferListener {
        void onBuffer(ImageLoader.BufferName bufferName);
    }

    public interface RefreshListener {
        void onFlagChanged(boolean flag);
    }

    public interface ImageStateChangedListener {
        void onImageStateChanged(ImageStateChangedEvent event);
    }

    interface LoadListener {
        void onLoad(long imageID, ImageRecord config);
    }

    public interface StatusListener {
        /**
         * Both methods have empty defaults so a listener can override only the event it cares
         * about; onStatusChanged also receives the album id from setAlbumId.
         */
        default void onStatusChanged(long statusID) { }

        default void onWigWarpStateChanged(WigWarpState state) { }
    }

    public interface ZoomListener {
        void onZoom(PanZoomViewer.ZoomInfo zoomResult, int imageIndex);
    }

    public interface NullPathListener {
        void onNullPath();
    }

    public interface ActionListener {
        void onAction();
    }

    public interface SimpleListener {
    }

    public interface FaceRefreshListener {
        void onRefresh();
    }

    public interface MotionListener {
        void onMotion(Stylist.MotionName motion, boolean forceApply);
    }

    interface ToggleListener {
        void onToggle(boolean show);
    }

    @Deprecated
    interface TextListener {
        void onText(String message, boolean showProgress, Float... progress);
    }

    public interface MakeupModeListener {
        void onMakeupModeChange(MakeupMode makeupMode);
    }

    public interface WigWarpListener {
        void onWigWarp(WigWarpState wigWarpState);
    }

    private BeautyFilmMetadata metadata;

    private List<Long> imageIds;
    /**
     * -1 stands for no current image; setImageId logs a stack trace when asked to store it.
     */
    private long imageId = -1;
    private String imagePath;
    private boolean imageReady;
    private boolean forceRefresh;
    private boolean wigEnabled;
    /**
     * Starts at -1 so the first real setStatusId call always differs and notifies.
     */
    private long statusId = -1;

    private String legacyPath;
    private long legacyId = -1;

    private List<BeautyFilmMetadata> metadataList;

    private String sessionTag;
    /**
     * Final list whose contents setSessionIds replaces, so callers holding no reference to it see
     * updates through getFirstSessionId.
     */
    private final List<String> sessionIds = new ArrayList<>();

    private MakeupMode makeupMode = MakeupMode.UNDEFINED;
    private BeautyMode beautyMode = BeautyMode.UNDEFINED;
    private ItemSubType itemSubType = ItemSubType.NONE;

    @Deprecated
    private DataEditCenter dataEditCenter;

    @Deprecated
    private boolean legacyFlag = true;

    /**
     * Bound to the main looper, so every posted notification runs on the UI thread in the order
     * the posts were made, whatever thread the setter ran on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MetadataListener> metadataListeners = new ArrayList<>();
    private final List<ImageIdChangeListener> imageIdListeners = new ArrayList<>();
    private final List<SaveListener> saveListeners = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    private final List<FaceDetectListener> faceDetectListeners = new ArrayList<>();
    private final List<PathListener> pathListeners = new ArrayList<>();
    private final List<BufferListener> bufferListeners = new ArrayList<>();
    private final List<RefreshListener> flagListeners = new ArrayList<>();
    private final List<LoadListener> loadListeners = new ArrayList<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private final List<ImageStateChangedListener> stateChangedListeners = new ArrayList<>();
    private final List<ZoomListener> zoomListeners = new ArrayList<>();
    private final List<NullPathListener> nullPathListeners = new ArrayList<>();
    private final List<ActionListener> actionListeners = new ArrayList<>();
    private final List<MakeupModeListener> makeupModeListeners = new ArrayList<>();
    private final List<ToggleListener> toggleListeners = new ArrayList<>();
    private final List<TextListener> textListeners = new ArrayList<>();
    private final List<SimpleListener> simpleListeners = new ArrayList<>();
    private final List<MotionListener> motionListeners = new ArrayList<>();
    private final List<WigWarpListener> wigWarpListeners = new ArrayList<>();
    private final List<FaceRefreshListener> faceRefreshListeners = new ArrayList<>();

    /**
     * Not final because clearImageStates swaps in a new map instead of clearing this one;
     * ConcurrentHashMap lets worker threads and the UI thread look up entries together.
     */
    private Map<Long, ImageStateEntry> imageStates = new ConcurrentHashMap<>();
    /**
     * Undo states for the fine-tune screen, kept apart from imageStates; the local* methods and
     * updateEditViewUi read it.
     */
    private final SessionManagerLocal localSession = new SessionManagerLocal(SessionManagerLocal.LocalSessionType.FINE_TUNE);

    private boolean motionActive;
    private final List<FaceData> faceDataList = new ArrayList<>();
    /**
     * Reset to 0 whenever setStatusId stores a new status id.
     */
    private int faceIndex;

    private StatusManager() {
    }

    @Deprecated
    public void setImageMetadataList(List<BeautyFilmMetadata> metadataList) {
        this.metadataList = metadataList;
    }

    @Deprecated
    public List<BeautyFilmMetadata> getImageMetadataList() {
        return this.metadataList;
    }

    @Deprecated
    public long getLegacyId() {
        return legacyId;
    }

    @Deprecated
    public void setLegacyId(long id) {
        legacyId = id;
    }

    @Deprecated
    public String getLegacyPath() {
        return legacyPath;
    }

    @Deprecated
    public void setLegacyPath(String path) {
        legacyPath = path;
    }

    @Deprecated
    public DataEditCenter getDataEditCenter() {
        return dataEditCenter;
    }

    @Deprecated
    public void setDataEditCenter(DataEditCenter dataEditCenter) {
        this.dataEditCenter = dataEditCenter;
    }

    @Deprecated
    public void setSingleSessionId(String sessionId) {
        // setSessionIds copies the elements into its own list, so the immutable singleton list is
        // never modified.
        setSessionIds(Collections.singletonList(sessionId));
    }

    @Deprecated
    public String getFirstSessionId() {
        // An empty string, not null, is returned when no session id is stored.
        return sessionIds.isEmpty() ? "" : sessionIds.get(0);
    }

    @Deprecated
    private void setSessionIds(List<String> sessionIds) {
        // Clear first so the list holds exactly the new ids; a null argument leaves it empty.
        this.sessionIds.clear();
        if (sessionIds != null) {
            this.sessionIds.addAll(sessionIds);
        }
    }

    @Deprecated
    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    public static StatusManager getInstance() {
        // Loads on a miss; getUnchecked wraps loader exceptions as unchecked, though this loader
        // only returns an instance.
        return statusCache.getUnchecked(currentKey);
    }

    public static void setCurrentKey(Object key) {
        // A null key is rejected before assignment, so currentKey is never null and the cache
        // never gets a null lookup.
        currentKey = Preconditions2.checkNotNull(key, "key can't be null");
        // The key is stored before EditorKernel is asked to refresh, so anything it does through
        // getInstance already sees the new instance.
        EditorKernel.refreshStatusManager();
    }

    public static void resetKey() {
        // Returns to the default-key instance; the instance for the old key stays in the cache and
        // comes back if that key is set again.
        currentKey = defaultKey;
        EditorKernel.refreshStatusManager();
    }

    /**
     * Listener lists are guarded by this manager's monitor, the same lock the notify Runnables
     * take to copy them; a listener already present is not added again, so it is called once per
     * event.
     */
    public void addMetadataListener(MetadataListener listener) {
        synchronized (this) {
            if (!metadataListeners.contains(listener)) {
                metadataListeners.add(listener);
            }
        }
    }

    /**
     * Removing an absent listener does nothing; the contains check only skips the remove call.
     */
    public void removeMetadataListener(MetadataListener listener) {
        synchronized (this) {
            if (metadataListeners.contains(listener)) {
                metadataListeners.remove(listener);
            }
        }
    }

    public void addImageIdListener(ImageIdChangeListener listener) {
        synchronized (this) {
            if (!imageIdListeners.contains(listener)) {
                imageIdListeners.add(listener);
            }
        }
    }

    public void removeImageIdListener(ImageIdChangeListener listener) {
        synchronized (this) {
            if (imageIdListeners.contains(listener)) {
                imageIdListeners.remove(listener);
            }
        }
    }

    public void addSaveListener(SaveListener listener) {
        synchronized (this) {
            if (!saveListeners.contains(listener)) {
                saveListeners.add(listener);
            }
        }
    }

    public void removeSaveListener(SaveListener listener) {
        synchronized (this) {
            if (saveListeners.contains(listener)) {
                saveListeners.remove(listener);
            }
        }
    }

    public void addStateListener(StateListener listener) {
        synchronized (this) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    public void removeStateListener(StateListener listener) {
        synchronized (this) {
            if (stateListeners.contains(listener)) {
                stateListeners.remove(listener);
            }
        }
    }

    /**
     * Same duplicate-free add under the manager's lock as the other listener kinds.
     */
    public void addChangeListener(ChangeListener listener) {
        synchronized (this) {
            if (!changeListeners.contains(listener)) {
                changeListeners.add(listener);
            }
        }
    }

    /**
     * Face detect listeners get the result through notifyFaceDetect on the main thread.
     */
    public void addFaceDetectListener(FaceDetectListener listener) {
        synchronized (this) {
            if (!faceDetectListeners.contains(listener)) {
                faceDetectListeners.add(listener);
            }
        }
    }

    public void removeFaceDetectListener(FaceDetectListener listener) {
        synchronized (this) {
            if (faceDetectListeners.contains(listener)) {
                faceDetectListeners.remove(listener);
            }
        }
    }

    public void addBufferListener(BufferListener listener) {
        synchronized (this) {
            if (!bufferListeners.contains(listener)) {
                bufferListeners.add(listener);
            }
        }
    }

    public void removeBufferListener(BufferListener listener) {
        synchronized (this) {
            if (bufferListeners.contains(listener)) {
                bufferListeners.remove(listener);
            }
        }
    }

    public void addFlagListener(RefreshListener listener) {
        synchronized (this) {
            if (!flagListeners.contains(listener)) {
                flagListeners.add(listener);
            }
        }
    }

    public void removeFlagListener(RefreshListener listener) {
        synchronized (this) {
            if (flagListeners.contains(listener)) {
                flagListeners.remove(listener);
            }
        }
    }

    /**
     * Registered here and told of events sent through notifyStateChanged or its
     * notifyImageStateChanged alias.
     */
    public void addStateChangedListener(ImageStateChangedListener listener) {
        synchronized (this) {
            if (!stateChangedListeners.contains(listener)) {
                stateChangedListeners.add(listener);
            }
        }
    }

    public void removeStateChangedListener(ImageStateChangedListener listener) {
        synchronized (this) {
            if (stateChangedListeners.contains(listener)) {
                stateChangedListeners.remove(listener);
            }
        }
    }

    /**
     * addListener and removeListener below forward to this pair.
     */
    public void addStatusListener(StatusListener listener) {
        synchronized (this) {
            if (!statusListeners.contains(listener)) {
                statusListeners.add(listener);
            }
        }
    }

    public void removeStatusListener(StatusListener listener) {
        synchronized (this) {
            if (statusListeners.contains(listener)) {
                statusListeners.remove(listener);
            }
        }
    }

    public void addZoomListener(ZoomListener listener) {
        synchronized (this) {
            if (!zoomListeners.contains(listener)) {
                zoomListeners.add(listener);
            }
        }
    }

    public void removeZoomListener(ZoomListener listener) {
        synchronized (this) {
            if (zoomListeners.contains(listener)) {
                zoomListeners.remove(listener);
            }
        }
    }

    public void addNullPathListener(NullPathListener listener) {
        synchronized (this) {
            if (!nullPathListeners.contains(listener)) {
                nullPathListeners.add(listener);
            }
        }
    }

    public void removeNullPathListener(NullPathListener listener) {
        synchronized (this) {
            if (nullPathListeners.contains(listener)) {
                nullPathListeners.remove(listener);
            }
        }
    }

    public void addActionListener(ActionListener listener)  {
        synchronized (this) {
            if (!actionListeners.contains(listener)) {
                actionListeners.add(listener);
            }
        }
    }

    public void removeActionListener(ActionListener listener) {
        synchronized (this) {
            if (actionListeners.contains(listener)) {
                actionListeners.remove(listener);
            }
        }
    }

    public void addSimpleListener(SimpleListener listener) {
        synchronized (this) {
            if (!simpleListeners.contains(listener)) {
                simpleListeners.add(listener);
            }
        }
    }

    public void removeSimpleListener(SimpleListener listener) {
        synchronized (this) {
            if (simpleListeners.contains(listener)) {
                simpleListeners.remove(listener);
            }
        }
    }

    public void addFaceRefreshListener(FaceRefreshListener listener) {
        synchronized (this) {
            if (!faceRefreshListeners.contains(listener)) {
                faceRefreshListeners.add(listener);
            }
        }
    }

    public void removeFaceRefreshListener(FaceRefreshListener listener) {
        synchronized (this) {
            if (faceRefreshListeners.contains(listener)) {
                faceRefreshListeners.remove(listener);
            }
        }
    }

    public void addMotionListener(MotionListener listener) {
        synchronized (this) {
            if (!motionListeners.contains(listener)) {
                motionListeners.add(listener);
            }
        }
    }

    public void removeMotionListener(MotionListener listener) {
        synchronized (this) {
            if (motionListeners.contains(listener)) {
                motionListeners.remove(listener);
            }
        }
    }

    /**
     * Wig warp listeners receive each WigWarpState posted by notifyWigWarp.
     */
    public void addWigWarpListener(WigWarpListener listener) {
        synchronized (this) {
            if (!wigWarpListeners.contains(listener)) {
                wigWarpListeners.add(listener);
            }
        }
    }

    public void removeWigWarpListener(WigWarpListener listener) {
        synchronized (this) {
            if (wigWarpListeners.contains(listener)) {
                wigWarpListeners.remove(listener);
            }
        }
    }

    public BeautyFilmMetadata getMetadata() {
        return metadata;
    }

    /**
     * The field is written on the caller's thread and read later on the main thread, so a quick
     * second call means both posted Runnables deliver the newer value.
     */
    public void setMetadata(BeautyFilmMetadata metadata) {
        this.metadata = metadata;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other dispatchers, this loop runs while holding the manager's lock,
                // so add and remove calls from other threads wait until delivery ends.
                synchronized (StatusManager.this) {
                    // Reads the field when run, so the latest metadata is delivered
                    for (MetadataListener l : metadataListeners) {
                        l.onMetadata(StatusManager.this.metadata);
                    }
                }
            }
        });
    }


    public long getImageId() {
        return imageId;
    }

    public void setImageId(final long imageId, final UUID imageHandle) {
        // Setting the same id again posts nothing, so listeners see only real changes.
        if (this.imageId == imageId) {
            return;
        }
        if (imageId == -1) {
            // Logged with a Throwable so the stack of whoever cleared the image appears in the
            // debug log.
            Log.debug(TAG, "#setImageID", new Throwable("#setImageID -1"));
        }
        this.imageId = imageId;
        // Id and path are copied into finals now, so listeners get the values as they were at this
        // call even if later setters change the fields before the post runs.
        final long id = this.imageId;
        final Object path = this.imagePath;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<ImageIdChangeListener> listeners;
                synchronized (StatusManager.this) {
                    // Copying the list under the lock lets listeners add or remove themselves
                    // during onImageIdChanged without disturbing iteration, and keeps the lock
                    // free while callbacks run.
                    listeners = new ArrayList<>(imageIdListeners);
                }
                for (ImageIdChangeListener l : listeners) {
                    l.onImageIdChanged(id, path, imageHandle);
                }
            }
        });
    }

    /**
     * Null is returned as is when no list was set; otherwise callers get a read-only view, so
     * changes to the stored list still show through it.
     */
    public List<Long> getImageIds() {
        if (imageIds == null) {
            return null;
        }
        return Collections.unmodifiableList(imageIds);
    }

    public void setImageIds(List<Long> imageIds, UUID imageHandle) {
        // Reference comparison: an equal but different list instance is stored, the same instance
        // is skipped; imageIds has no listeners, so storing is the only effect.
        if (this.imageIds == imageIds) {
            return;
        }
        this.imageIds = imageIds;
    }

    public void setImagePath(String imagePath) {
        // Compared with Preconditions2.equal; an equal path returns before anything is posted to
        // path listeners.
        if (Preconditions2.equal(this.imagePath, imagePath)) {
            return;
        }
        this.imagePath = imagePath;
        final String path = this.imagePath;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<PathListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(pathListeners);
                }
                for (PathListener l : listeners) {
                    l.onPath(path);
                }
            }
        });
    }

    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        if (this.statusId == statusId) {
            return;
        }
        // The face index is reset together with the status id so a new status never keeps a face
        // selection from the previous one.
        this.statusId = statusId;
        faceIndex = 0;
        final long id = this.statusId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<StatusListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(statusListeners);
                }
                // Status listeners get only the id captured at this call, through the default-able
                // onStatusChanged.
                for (StatusListener l : listeners) {
                    l.onStatusChanged(id);
                }
            }
        });
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public void setFaceIndex(int index) {
        faceIndex = index;
    }

    public MakeupMode getMakeupMode() {
        return makeupMode;
    }

    public void setMakeupMode(MakeupMode makeupMode, boolean isInitialized) {
        // The mode is stored in every case; listeners are posted the change only when
        // isInitialized is true, so setup code can set a mode quietly.
        this.makeupMode = makeupMode;
        if (isInitialized) {
            notifyMakeupModeChange(this.makeupMode);
        }
    }

    public BeautyMode getBeautyMode() {
        return beautyMode;
    }

    public ItemSubType getItemSubType() {
        return itemSubType;
    }

    public void setItemSubType(ItemSubType itemSubType) {
        this.itemSubType = itemSubType;
    }

    public void setBeautyMode(BeautyMode beautyMode) {
        this.beautyMode = beautyMode;
    }

    /**
     * Posts a load event to load listeners; nothing is stored on this manager.
     */
    public void notifyLoad(final long imageId, final ImageRecord config) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<LoadListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(loadListeners);
                }
                for (LoadListener l : listeners) {
                    l.onLoad(imageId, config);
                }
            }
        });
    }

    /**
     * Package-private: callers outside this package use the public notifyImageStateChanged alias,
     * which forwards here.
     */
    void notifyStateChanged(final ImageStateChangedEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<ImageStateChangedListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(stateChangedListeners);
                }
                for (ImageStateChangedListener l : listeners) {
                    l.onImageStateChanged(event);
                }
            }
        });
    }

    /**
     * All three arguments are handed to every face detect listener unchanged on the main thread.
     */
    public void notifyFaceDetect(final FaceDetectResult faceResult, final FaceDataUnit.FaceInfo faceData, final BeautifierTaskInfo taskInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<FaceDetectListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(faceDetectListeners);
                }
                for (FaceDetectListener l : listeners) {
                    l.onFaceDetect(faceResult, faceData, taskInfo);
                }
            }
        });
    }

    /**
     * BufferObserver implementations receive this through their default onBuffer, which forwards
     * to onBufferUpdated.
     */
    public void notifyBuffer(final ImageLoader.BufferName originName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<BufferListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(bufferListeners);
                }
                for (BufferListener l : listeners) {
                    l.onBuffer(originName);
                }
            }
        });
    }

    public void notifyFaceRefresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<FaceRefreshListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(faceRefreshListeners);
                }
                for (FaceRefreshListener l : listeners) {
                    l.onRefresh();
                }
            }
        });
    }

    public void notifyZoom(final PanZoomViewer.ZoomInfo result, final int index) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<ZoomListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(zoomListeners);
                }
                for (ZoomListener l : listeners) {
                    l.onZoom(result, index);
                }
            }
        });
    }

    public void notifyNullPath() {
        // NotAnError is only a marker so the log carries the caller's stack trace.
        Log.debug(TAG, "dispatchNullImagePathObserver", new NotAnError());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<NullPathListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(nullPathListeners);
                }
                for (NullPathListener l : listeners) {
                    l.onNullPath();
                }
            }
        });
    }

    public void notifyAction()  {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<ActionListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(actionListeners);
                }
                for (ActionListener l : listeners) {
                    l.onAction();
                }
            }
        });
    }

    @Deprecated
    static public void applyIntConfig(IntConfig config) {
        // Static and a no-op when no edit view activity is registered in Globals.
        EditViewActivity editViewActivity = Globals.getInstance().getEditViewActivity();
        if (editViewActivity == null) {
            return;
        }
        editViewActivity.applyIntConfig(config);
    }

    public void updateEditViewUi() {
        // Nothing is updated when the edit view activity is gone, so calling this after the screen
        // closes is harmless.
        EditViewActivity editViewActivity = Globals.getInstance().getEditViewActivity();
        if (editViewActivity == null) {
            return;
        }

        // The id comes from whichever instance getInstance returns for the current key, which is
        // this instance only when it belongs to that key.
        long imageId = StatusManager.getInstance().getImageId();
        // Once the edit view reports loaded, undo and redo come from the fine-tune local session;
        // before that, from the global entry, which getImageState creates if missing.
        final ImageStateEntry StatusManagerImageState
                = isEditViewLoaded()
                ? getLocalImageState(imageId)
                : getImageState(imageId);
        // Undo and redo flags are read on the calling thread and captured as finals, so the UI
        // Runnable applies the state as it was at this call.
        final boolean canUndo = StatusManagerImageState.canUndo();
        final boolean canRedo = StatusManagerImageState.canRedo();
        // The save-format button is shown whenever there is anything to undo or redo.
        final boolean showFormatSave = canUndo || canRedo;

        editViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wig mode adds one more reason to show the save-format button: a current wig item
                // that reports itself modified, even with nothing to undo or redo.
                if (getBeautyMode() == BeautyMode.WIG) {
                    Stylist.WigInfo wigItem = Stylist.getInstance().getWigInfo();
                    // No wig item counts as not modified.
                    final boolean showWigFormatSave = null != wigItem ? wigItem.isModified() : false;
                    // The simple toolbar shows only undo and redo; the full toolbar also gets the
                    // save-format flag.
                    if (editViewActivity.isSimpleToolbar()) {
                        editViewActivity.updateUndoRedo(canUndo, canRedo);
                    } else {
                        editViewActivity.updateToolbarButtons(canUndo, canUndo, canRedo,
                                (showFormatSave || showWigFormatSave));
                    }
                }
                else {
                    if (editViewActivity.isSimpleToolbar()) {
                        editViewActivity.updateUndoRedo(canUndo, canRedo);
                    } else {
                        editViewActivity.updateToolbarButtons(canUndo, canUndo, canRedo, showFormatSave);
                    }
                }
            }
        });
    }

    static private boolean isEditViewLoaded() {
        EditViewActivity editViewActivity = Globals.getInstance().getEditViewActivity();
        // False when no edit view activity is registered, so updateEditViewUi falls back to the
        // global state entry.
        return editViewActivity != null && editViewActivity.isLoaded();
    }

    public boolean isImageReady() {
        return imageReady;
    }

    public void setImageReady(boolean flag) {
        imageReady = flag;
        // The flag is captured now so each posted Runnable delivers the value from its own call,
        // even if the field changes again before it runs.
        final boolean imageId = imageReady;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<RefreshListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(flagListeners);
                }
                for (RefreshListener l : listeners) {
                    l.onFlagChanged(imageId);
                }
            }
        });
    }

    @Deprecated
    public void setLegacyFlag(boolean flag) {
        legacyFlag = flag;
    }

    @Deprecated
    public boolean getLegacyFlag() {
        return legacyFlag;
    }

    @Deprecated
    public ImageStateEntry getImageState(long imageId) {
        // Looking up an id creates its entry on first use with the "_global" tag, so this never
        // returns null; the check and put are two steps, not one atomic insert.
        if (!imageStates.containsKey(imageId)) {
            imageStates.put(imageId, new ImageStateEntry(imageId, "_global"));
        }
        return imageStates.get(imageId);
    }

    public ImageStateEntry getCurrentImageState() {
        return getImageState(getImageId());
    }

    public void removeImageState(long imageId) {
        ImageStateEntry entry = imageStates.get(imageId);
        if (entry == null) {
            return;
        }
        // The entry is released before it leaves the map, and an id with no entry is ignored.
        entry.release();
        imageStates.remove(imageId);
    }

    public void clearImageStates() {
        if (imageStates.size() == 0) {
            return;
        }
        // Every entry is released before the map is replaced; an empty map returns early and keeps
        // its instance.
        for (ImageStateEntry i : imageStates.values()) {
            i.release();
        }
        // A new map is assigned instead of clearing, so code still iterating the old map finishes
        // on the released entries without seeing removals.
        imageStates = new ConcurrentHashMap<>();
    }

    public boolean hasImageState(long imageId) {
        // containsKey runs first so asking about an unknown id does not create an entry through
        // getImageState.
        return imageStates.containsKey(imageId) && getImageState(imageId).getCurrentState() != null;
    }

    public ImageStateInfo getImageStateInfo(long imageId) {
        // Creates an empty entry for an unknown id before asking for its state info.
        return getImageState(imageId).getStateInfo();
    }

    public void saveImageState(ImageStateInfo newImageState, ViewEngineImage source) {
        // The entry is chosen by the state's own instanceId, not the current image id, and the
        // fine-tune tab type is always NONE for the global session.
        getImageState(newImageState.instanceId).save(newImageState, source, FineTuneToolBar.FineTuneTabType.NONE);
    }

    /**
     * Decides whether two consecutive states belong to one undo session. It returns false while
     * the color picker SKU mode is active, and true when either side is null.
     */
    private static Boolean isSameSession(ImageStateInfo old, ImageStateInfo now) throws Exception {
        // While the color picker SKU downloader is active every save starts a new session, before
        // any field of the two states is compared.
        if (SkuDownloader.ColorPickerSkuDownloader.isActive()) {
            return false;
        }
        if (old == null || now == null) {
            return true;
        }
        // When both states have the same type and that type has shouldOverrideSession set, they
        // share a session even if their modes or sub types differ.
        if (old.type == now.type) {
            if (old.type.shouldOverrideSession) {
                return true;
            }
        }
        // the sub type matters only when both states are FACE_CONTOUR. For any other pair this
        // check passes.
        boolean faceContourCheck = (old.beautyMode == BeautyMode.FACE_CONTOUR && now.beautyMode == BeautyMode.FACE_CONTOUR) ? old.subType == now.subType : true;
        // Otherwise all of makeupMode, subType, beautyMode and type must match, and so
        // must the contour check.
        return (old.makeupMode != now.makeupMode) ? false : (old.subType != now.subType) ? false : (old.beautyMode != now.beautyMode) ? false : faceContourCheck && old.type == now.type;
    }

    public ListenableFuture<ImageStateInfo> saveImageStateAsync(final ImageStateInfo newImageState, final ViewEngineImage source) {
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in submission order, so saves queued
        // through this overload are applied in the order they were requested.
        return saveImageStateAsync(newImageState, source, AsyncTask.SERIAL_EXECUTOR);
    }

    public ListenableFuture<ImageStateInfo> saveImageStateAsync(final ImageStateInfo newImageState, final ViewEngineImage source, final Executor executor) {
        // The entry is resolved on the calling thread before the task is queued, so a later
        // clearImageStates does not redirect this save to a new entry.
        final ImageStateEntry entry = getImageState(newImageState.instanceId);
        ListenableFutureTask<ImageStateInfo> listenableFutureTask = ListenableFutureTask.create(new Callable<ImageStateInfo>() {
            @Override
            public ImageStateInfo call() throws Exception {
                // The comparator lets the entry decide whether the new state joins the previous
                // undo session; a false result from save fails the future with this IOException
                // wrapped in an ExecutionException.
                if (!entry.save(newImageState, source, FineTuneToolBar.FineTuneTabType.NONE, sameSessionComparator)) {
                    throw new IOException("save image state failed...");
                }
                return newImageState;
            }
        });
        // The task is returned already submitted; callers attach listeners to the future rather
        // than running it themselves.
        executor.execute(listenableFutureTask);
        return listenableFutureTask;
    }


    public static void clearSessionFiles() {
        // Deletes the local and global session folders and the saved image buffer folder under the
        // working directory; the fine-tune folder is left for clearFineTuneFiles.
        String localSessionfolder = Globals.getWorkingDirectory() + "/session_local";
        String globalSessionfolder = Globals.getWorkingDirectory() + "/session_global";
        String largePhotoSaved = Globals.getWorkingDirectory() + "/_imagebuffer_saved";
        FileUtils2.delete(new File(localSessionfolder));
        FileUtils2.delete(new File(globalSessionfolder));
        FileUtils2.delete(new File(largePhotoSaved));
    }

    public static void clearFineTuneFiles() {
        String fineTuneSessionFolder = Globals.getWorkingDirectory() + "/session_fine_tune";
        FileUtils2.delete(new File(fineTuneSessionFolder));
    }


    public static String getGlobalSessionPath() {
        // Same folder that clearSessionFiles deletes, so files kept here do not survive that call.
        return Globals.getWorkingDirectory() + "/session_global";
    }


    public static String getLargePhotoPath() {
        return Globals.getWorkingDirectory() + "/largephoto";
    }



    public void applySingleFace(FaceData face) {
        if (face == null) {
            return;
        }

        Long imageId = getImageId();
        // The id passes if either ImageIdChecker or the view engine's checker accepts it; only an
        // id both reject stops the method.
        if (!ImageIdChecker.isValid(imageId) && !ViewEngine.IdChecker.isValid(imageId)) {
            return;
        }

        // Reads the current entry through EditorKernel.statusManager; it returns quietly when that
        // entry has no state info yet.
        ImageStateInfo info = EditorKernel.statusManager.getCurrentImageState().getStateInfo();
        if (info == null) {
            return;
        }

        BaseFragmentActivity activity = Globals.getInstance().getEditViewActivity();
        if (activity == null) {
            return;
        }

        // The viewer is looked up in the activity's layout each call; without it neither the
        // viewer nor the state info is changed.
        ImageViewer viewer = (ImageViewer) activity.findViewById(R.id.panZoomViewer);

        if (viewer != null) {
            List<FaceData> data = new ArrayList<>();
            data.add(face);
            // The single face becomes index 0 in both the viewer and the state, and the face state
            // takes that face's alignment.
            viewer.faceController.setFaces(data);
            viewer.faceController.setFaceIndex(0);
            info.updateFaces(data, 0);
            info.setOtherFaces(data);
            info.getFaceState().setAlignment(data.get(0).getFeatures().getAlignment());
        }
    }

    public void detectFaces(final VenusHelper.FaceDetectCallback callback) {
        // Each early return below calls onFailure when a callback is given, so a caller waiting on
        // the callback always gets exactly one answer.
        Long imageId = getImageId();
        if (!ImageIdChecker.isValid(imageId) && !ViewEngine.IdChecker.isValid(imageId)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // A busy current entry fails the call at once instead of starting a second detection.
        if (getCurrentImageState().isBusy()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        BaseFragmentActivity activity = Globals.getInstance().getEditViewActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Read before the viewer lookup; any code other than -2 makes the method reuse the faces
        // FaceDataUnit already holds.
        int errorCode = FaceDataUnit.getStatusCode();

        final ImageViewer viewer = (ImageViewer) activity.findViewById(R.id.panZoomViewer);

        // -2: no faces are held by FaceDataUnit, so detection runs
        if (errorCode != -2) {
            if (viewer != null) {
                // The status code itself is used as the viewer's face index, and no detection or
                // state update happens on this path.
                viewer.faceController.setFaces(FaceDataUnit.getFaces());
                viewer.faceController.setFaceIndex(errorCode);
            }

            if (callback != null) {
                callback.onComplete(FaceDataUnit.getFaces());
            }
        }
        else {
            // Requests the image at scale 1.0; the engine image must be released on every path
            // once detection no longer needs it.
            ViewEngineImage image = ViewEngine.getInstance().getImage(imageId, 1.0, null);
            if (image == null) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }

            final ImageStateInfo info = getCurrentImageState().getStateInfo();
            // The image is released here because no detection callback will run to release it.
            if (info == null) {
                image.release();
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            // Final copy so both detection callbacks can release the same engine image.
            final ViewEngineImage imageConst = image;

            VenusHelper.getInstance().detectFaces(image,
                    info.orientation,
                    new VenusHelper.FaceDetectCallback() {
                        @Override
                        public void onComplete(List<FaceData> rawFaces) {
                            Log.debug(TAG, "detectFaces onComplete start");
                            // Stored first so getFaces reflects the new detection before any
                            // listener or callback runs.
                            setFaces(rawFaces);
                            // An empty result gives index -1, which applyFaceData treats as no
                            // selected face; otherwise VenusHelper picks the index.
                            Integer faceIndex = rawFaces.isEmpty() ? -1 : VenusHelper.selectFaceIndex(rawFaces);
                            if (viewer != null) {
                                viewer.faceController.setFaces(rawFaces);
                                viewer.faceController.setFaceIndex(faceIndex);
                            }

                            // State and Stylist are updated before the caller's callback, so
                            // onComplete sees the new faces already applied.
                            applyFaceData(info, rawFaces, faceIndex);
                            imageConst.release();
                            Log.debug(TAG, "detectFaces onComplete end");

                            if (callback != null) {
                                callback.onComplete(rawFaces);
                            }
                        }

                        @Override
                        public void onFailure() {
                            // The image is released on failure too, then the caller's failure
                            // callback runs.
                            imageConst.release();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
        }
    }

    /**
     * Uses faces the caller already has instead of running detection; the guards fail through the
     * callback in the same order as detectFaces, except the state info check comes before the
     * activity check.
     */
    public void applyFaces(VenusHelper.FaceDetectCallback callback, List<FaceData> faces) {
        Long imageId = getImageId();
        if (!ImageIdChecker.isValid(imageId) && !ViewEngine.IdChecker.isValid(imageId)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        final ImageStateInfo info = getCurrentImageState().getStateInfo();
        if (info == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        BaseFragmentActivity activity = Globals.getInstance().getEditViewActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        int errorCode = FaceDataUnit.getStatusCode();

        final ImageViewer viewer = (ImageViewer) activity.findViewById(R.id.panZoomViewer);

        // As in detectFaces, a status other than -2 sends the FaceDataUnit faces to the viewer and
        // callback and ignores the faces argument.
        if (errorCode != -2) {
            if (viewer != null) {
                viewer.faceController.setFaces(FaceDataUnit.getFaces());
                viewer.faceController.setFaceIndex(errorCode);
            }

            if (callback != null) {
                callback.onComplete(FaceDataUnit.getFaces());
            }
        }
        else {
            // faces must not be null here; an empty list gives index -1, so the viewer and state
            // get no selected face.
            Integer faceIndex = faces.isEmpty() ? -1 : VenusHelper.selectFaceIndex(faces);

            if (viewer != null) {
                viewer.faceController.setFaces(faces);
                viewer.faceController.setFaceIndex(faceIndex);
            }
            applyFaceData(info, faces, faceIndex);

            if (callback != null) {
                callback.onComplete(faces);
            }
        }
    }

    /**
     * Same as applyFaces but never touches the viewer, so it works without an edit view activity.
     */
    public void applyFacesLight(VenusHelper.FaceDetectCallback callback, List<FaceData> faces) {
        Long imageId = getImageId();
        if (!ImageIdChecker.isValid(imageId) && !ViewEngine.IdChecker.isValid(imageId)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        final ImageStateInfo info = getCurrentImageState().getStateInfo();
        if (info == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        int errorCode = FaceDataUnit.getStatusCode();

        // Only the FaceDataUnit faces are reported on this path; the state info is left unchanged.
        if (errorCode != -2) {
            if (callback != null) {
                callback.onComplete(FaceDataUnit.getFaces());
            }
        }
        else {
            Integer faceIndex = faces.isEmpty() ? -1 : VenusHelper.selectFaceIndex(faces);
            applyFaceData(info, faces, faceIndex);

            if (callback != null) {
                callback.onComplete(faces);
            }
        }
    }

    private static void applyFaceData(ImageStateInfo info, List<FaceData> result, int faceIndex) {
        // Both steps run even when faceIndex is -1, so an empty detection still clears the stored
        // faces in the state.
        info.updateFaces(result, faceIndex);
        info.setOtherFaces(result);
        // Each shape is passed to Stylist only when the selected face exists and has that shape; a
        // face with only a primary shape leaves Stylist's secondary shape as it was.
        if (faceIndex >= 0 && result.get(faceIndex) != null && result.get(faceIndex).getFeatures().getPrimaryShape() != null) {
            Stylist.getInstance().setPrimaryShape(result.get(faceIndex).getFeatures().getPrimaryShape().getValue());
        }
        if (faceIndex >= 0 && result.get(faceIndex) != null && result.get(faceIndex).getFeatures().getSecondaryShape() != null) {
            Stylist.getInstance().setSecondaryShape(result.get(faceIndex).getFeatures().getSecondaryShape().getValue());
        }
        // With a selected face, alignment and both anchors go to Stylist first, and the face state
        // then copies Stylist's alignment so both hold the same value.
        if (faceIndex >= 0 && result.get(faceIndex) != null) {
            Stylist.getInstance().setAlignment(result.get(faceIndex).getFeatures().getAlignment(), false);
            Stylist.getInstance().setAnchors(result.get(faceIndex).getFeatures().getFirstAnchor(), result.get(faceIndex).getFeatures().getSecondAnchor());
            info.getFaceState().setAlignment(Stylist.getInstance().getAlignment());
        }
    }

    public ImageStateEntry getLocalImageState(long imageId) {
        // Unlike getImageState, which tags new entries "_global", these go to the fine-tune local
        // session created with this manager.
        return localSession.getImageState(imageId);
    }

    public void clearLocalSessions() {
        // Clears only the fine-tune session; the global imageStates map is untouched.
        localSession.clear();
    }

    public boolean hasLocalImageState(long imageId) {
        return localSession.hasImageState(imageId);
    }

    public ImageStateInfo getLocalImageStateInfo(long imageId) {
        return localSession.getImageStateInfo(imageId);
    }

    public void saveLocalImageState(ImageStateInfo newImageState, ViewEngineImage source, FineTuneToolBar.FineTuneTabType fineTuneTabtype) {
        // The fine-tune tab type is passed through, unlike the global save, which always uses
        // NONE.
        localSession.save(newImageState, source, fineTuneTabtype);
    }

    public void saveLocalImageState(ImageStateInfo newImageState, ViewEngineImage source, FineTuneToolBar.FineTuneTabType fineTuneTabtype, CompletionCallback callback) {
        // Same as the overload above, with a completion callback handed to the local session.
        localSession.save(newImageState, source, fineTuneTabtype, callback);
    }

    public void addMakeupModeListener(MakeupModeListener l) {
        synchronized (this) {
            if (!makeupModeListeners.contains(l)) {
                makeupModeListeners.add(l);
            }
        }
    }

    public void removeMakeupModeListener(MakeupModeListener l) {
        synchronized (this) {
            if (makeupModeListeners.contains(l)) {
                makeupModeListeners.remove(l);
            }
        }
    }

    private void notifyMakeupModeChange(MakeupMode mode) {
        // The mode passed in is delivered, not the field read at run time, so a later
        // setMakeupMode does not change what this post reports.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<MakeupModeListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(makeupModeListeners);
                }
                for (MakeupModeListener l : listeners) {
                    l.onMakeupModeChange(mode);
                }
            }
        });
    }

    /**
     * Posts to toggle listeners from a copy of their list, like the other notifiers.
     */
    public void notifyToggle(final boolean show) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<ToggleListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(toggleListeners);
                }
                for (ToggleListener l : listeners) {
                    l.onToggle(show);
                }
            }
        });
    }

    @Deprecated
    public void notifyText(final String message, final boolean showProgress, final Float... progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<TextListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(textListeners);
                }
                for (TextListener l : listeners) {
                    l.onText(message, showProgress, progress);
                }
            }
        });
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        // Stored only; no listener is told of the change.
        this.forceRefresh = forceRefresh;
    }

    public boolean isWigEnabled() { return wigEnabled;}

    public void setWigEnabled(boolean flag) {
        wigEnabled = flag;
    }

    public void setFaces(Collection<FaceData> faces) {
        // Replaces the stored faces with a copy of the given collection; a null collection throws
        // before anything is added but after the old faces are cleared.
        faceDataList.clear();
        faceDataList.addAll(faces);
    }

    public List<FaceData> getFaces() {
        // Returns a new list each call, so callers may change it without affecting the stored
        // faces.
        List<FaceData> faceData = new ArrayList<>();
        faceData.addAll(faceDataList);
        return faceData;
    }

    public boolean isMotionActive() {
        return motionActive;
    }

    public void setMotionActive(boolean motionActive) {
        // Stored only; motion listeners are told through notifyMotion, which does not read this
        // flag.
        this.motionActive = motionActive;
    }

    public void notifyMotion(final Stylist.MotionName motionName, final boolean resetUI) {
        // Logs with a marker Throwable so the caller's stack shows in the debug log before the
        // post.
        Log.debug(TAG, "dispatchMotionChangObserver", new NotAnError());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<MotionListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(motionListeners);
                }
                for (MotionListener l : listeners) {
                    // resetUI is delivered as the listener's forceApply argument.
                    l.onMotion(motionName, resetUI);
                }
            }
        });
    }

    @Deprecated
    public enum WigWarpState {
        /**
         * Order of a wig warp gesture as reported to listeners: START once, CONTINUE while it
         * runs, END at the finish.
         */
        START, CONTINUE, END
    }

    public void notifyWigWarp(WigWarpState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<WigWarpListener> listeners;
                synchronized (StatusManager.this) {
                    listeners = new ArrayList<>(wigWarpListeners);
                }
                for (WigWarpListener l : listeners) {
                    l.onWigWarp(state);
                }
            }
        });
    }

    // ---- Names the callers use for the members above, and the screen state they record ----

    public interface ImageIdChangeObserver extends ImageIdChangeListener {
    }

    /**
     * Adds no methods; addMakeupModeObserver forwards it to the makeup mode listener list.
     */
    public interface MakeupModeObserver extends MakeupModeListener {
    }

    /** Told when the editor becomes busy (interaction off) or free again. */
    public interface ModeObserver {
        /**
         * Both defaults are empty, and setInteractionEnabled calls both with the same value, so an
         * observer can implement either one.
         */
        default void onBusyChanged(boolean busy) {
        }

        default void onLockChanged(boolean locked) {
        }
    }

    /**
     * Lets implementors write onBufferUpdated while registering through the BufferListener list.
     */
    public interface BufferObserver extends BufferListener {
        void onBufferUpdated(ImageLoader.BufferName bufferName);

        @Override
        default void onBuffer(ImageLoader.BufferName bufferName) {
            // The default bridge keeps one dispatch path, notifyBuffer, for both interface names.
            onBufferUpdated(bufferName);
        }
    }

    /**
     * Guarded by its own monitor, not the manager's, so mode observer changes never wait on the
     * listener lock.
     */
    private final List<ModeObserver> modeObservers = new ArrayList<>();
    /**
     * Starts enabled; only setInteractionEnabled changes it.
     */
    private volatile boolean interactionEnabled = true;
    private volatile boolean fromCamera;
    private volatile String currentView;
    private volatile long albumId = -1;
    private volatile int photoPosition;
    private volatile boolean changed;
    private volatile String patternGuid;
    private volatile String paletteGuid;
    private volatile String skuGuid;
    private volatile String wigId;
    private volatile String sessionKey;
    /**
     * Each collection field starts as an empty list, never null, and reset puts them back to that.
     */
    private volatile Collection<?> pendingItems = Collections.emptyList();
    private volatile Collection<?> lookGuids = Collections.emptyList();
    private volatile Collection<?> selectedSkus = Collections.emptyList();
    private volatile Collection<?> appliedFeatures = Collections.emptyList();

    /**
     * Same effect as setCurrentKey, including the null check and the EditorKernel refresh.
     */
    public static void useKey(Object key) { setCurrentKey(key); }
    public static void releaseKey() { resetKey(); }
    public static String getCacheFolderPath() { return Globals.getWorkingDirectory() + "/cache"; }
    public static String getTempFolderPath() { return Globals.getWorkingDirectory() + "/temp"; }
    /**
     * Built on the global session folder, so clearSessionFiles also deletes this swap file.
     */
    public static String getSwapFile() { return getGlobalSessionPath() + "/swap"; }

    /**
     * Each of these forwards unchanged to getImageId or setImageId, so the duplicate check, the -1
     * log and the id listener post all apply to them.
     */
    public long getCurrentImageId() { return getImageId(); }
    public void setCurrentImageId(long id, UUID handle) { setImageId(id, handle); }
    public void setCurrentImage(long id, UUID handle) { setImageId(id, handle); }
    public void setSession(long id, UUID handle) { setImageId(id, handle); }
    public long getSessionId() { return getImageId(); }

    /**
     * Final and created with the manager, so each cached instance keeps its own panel state.
     */
    private final MakeupStateHolder makeupStateHolder = new MakeupStateHolder();

    /** The makeup panels' kept state. */
    public MakeupStateHolder getMakeupStateHolder() { return makeupStateHolder; }

    /** The panels' kept state (the same holder). */
    public MakeupStateHolder getPanelStatus() { return makeupStateHolder; }

    /**
     * Makeup panel state kept while the app runs: the face contour intensities the contour unit
     * saves, handed back to the face contour panel as its pending colors.
     */
    public static final class MakeupStateHolder {
        /**
         * EnumMap keeps one entry per contour color type in enum order; the lists are stored as
         * given, not copied.
         */
        private final java.util.Map<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.PerfectStyleUnit.ContourColorType, List<Integer>> faceContourIntensities =
                new java.util.EnumMap<>(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.PerfectStyleUnit.ContourColorType.class);
        /**
         * Starts empty, so getFaceContourColors never returns null even before
         * prepareFaceContourColors runs.
         */
        private com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPanel.PendingColors faceContourColors = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPanel.PendingColors();

        /** The face contour part of the state. */
        public MakeupStateHolder getFaceContourStatus() { return this; }

        public synchronized void setIntensityMap(java.util.Map<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.PerfectStyleUnit.ContourColorType, List<Integer>> map) {
            // Clears before copying so types absent from the new map do not keep old intensities.
            faceContourIntensities.clear();
            faceContourIntensities.putAll(map);
        }

        /** Builds the pending colors from the saved intensities. */
        public synchronized void prepareFaceContourColors() {
            // A new object each time, so a PendingColors handed out earlier keeps its values when
            // the saved intensities change.
            faceContourColors = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPanel.PendingColors();
            faceContourColors.replace(faceContourIntensities);
        }

        /**
         * Synchronized like the setters, so a caller never sees the holder halfway through
         * prepareFaceContourColors.
         */
        public synchronized com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPanel.PendingColors getFaceContourColors() { return faceContourColors; }
    }
    /**
     * These forward to the getters and savers above without changes; updateState uses the serial
     * executor, applyState the given one.
     */
    public long getCurrentSessionId() { return getImageId(); }
    public long getCurrentStatus() { return getStatusId(); }
    public ImageStateEntry getImageStateEntry(long id) { return getImageState(id); }
    public ImageStateEntry getImageStateEntry() { return getCurrentImageState(); }
    public ImageStateEntry getCurrentEntry() { return getCurrentImageState(); }
    public void saveState(ImageStateInfo info, ViewEngineImage source) { saveImageState(info, source); }
    public ListenableFuture<ImageStateInfo> updateState(ImageStateInfo info, ViewEngineImage source) { return saveImageStateAsync(info, source); }
    public ListenableFuture<ImageStateInfo> applyState(ImageStateInfo info, ViewEngineImage source, Executor executor) { return saveImageStateAsync(info, source, executor); }
    /**
     * Public route into the package-private notifyStateChanged.
     */
    public void notifyImageStateChanged(ImageStateChangedEvent event) { notifyStateChanged(event); }
    public MakeupMode getCurrentMakeupMode() { return getMakeupMode(); }
    public void setMode(MakeupMode mode, boolean isInitialized) { setMakeupMode(mode, isInitialized); }
    /**
     * Passes a null handle; setImageIds stores the list only when it is a different instance.
     */
    public void setImageIdList(List<Long> ids) { setImageIds(ids, null); }
    /**
     * Writes the same fromCamera flag as setIntentFromCamera and its aliases below.
     */
    public void setCameraIntentPending(boolean flag) { fromCamera = flag; }
    public BeautyMode getCurrentBeautyMode() { return getBeautyMode(); }
    /**
     * All these DataEditCenter getters and setters read or write the one deprecated dataEditCenter
     * field.
     */
    public DataEditCenter getEditCenter() { return getDataEditCenter(); }
    public DataEditCenter getCurrentState() { return getDataEditCenter(); }
    public DataEditCenter getCurrentMakeup() { return getDataEditCenter(); }
    public void setEditCenter(DataEditCenter center) { setDataEditCenter(center); }
    public void setEditCenterData(DataEditCenter center) { setDataEditCenter(center); }
    public void setCurrentState(DataEditCenter center) { setDataEditCenter(center); }
    public void applyMakeupState(DataEditCenter center) { setDataEditCenter(center); }
    /**
     * Both use getFaces, which copies the stored list, so hasFaces builds a copy just to test
     * emptiness.
     */
    public List<FaceData> getFaceDataList() { return getFaces(); }
    public boolean hasFaces() { return !getFaces().isEmpty(); }
    /**
     * Forwards to applySingleFace, so a null face or missing state does nothing.
     */
    public void setFace(FaceData face) { applySingleFace(face); }
    private com.cyberlink.youcammakeup.jniproxy.FeaturePoints updatedFeatures;
    private FaceDataUnit.EyebrowEditPoints updatedEyebrowPoints;
    /** Keeps the face points the engine moved while rendering (the task that moved them is for the listeners). */
    public synchronized void updateFaceData(com.cyberlink.youcammakeup.jniproxy.FeaturePoints features, FaceDataUnit.EyebrowEditPoints eyebrowPoints, BeautifierTaskInfo taskInfo) {
        // Both values are stored under this manager's monitor, so a reader holding the same lock
        // sees features and eyebrow points from one call.
        updatedFeatures = features;
        updatedEyebrowPoints = eyebrowPoints;
    }
    /**
     * Forwards to detectFaces with the same callback, so its guards and reuse of FaceDataUnit
     * faces apply.
     */
    public void detectFaceAndUpdateFaceInfo(VenusHelper.FaceDetectCallback callback) { detectFaces(callback); }

    /**
     * Observer variants share the listener lists of their base interfaces, so adding by one name
     * and removing by the other works.
     */
    public void registerImageIdObserver(ImageIdChangeObserver observer) { addImageIdListener(observer); }
    public void addMakeupModeObserver(MakeupModeObserver observer) { addMakeupModeListener(observer); }
    public void removeMakeupModeObserver(MakeupModeObserver observer) { removeMakeupModeListener(observer); }
    public void addBufferObserver(BufferObserver observer) { addBufferListener(observer); }
    public void removeBufferObserver(BufferObserver observer) { removeBufferListener(observer); }
    public void addListener(StatusListener listener) { addStatusListener(listener); }
    public void removeListener(StatusListener listener) { removeStatusListener(listener); }

    public void addModeObserver(ModeObserver observer) {
        synchronized (modeObservers) {
            // Duplicates are skipped, so each observer is told once per change.
            if (!modeObservers.contains(observer)) {
                modeObservers.add(observer);
            }
        }
    }

    public void removeModeObserver(ModeObserver observer) {
        synchronized (modeObservers) {
            // Removes directly; an unknown observer leaves the list unchanged.
            modeObservers.remove(observer);
        }
    }

    public void addObserver(ModeObserver observer) { addModeObserver(observer); }
    public void removeObserver(ModeObserver observer) { removeModeObserver(observer); }

    /** Off while a tool bar animates or the editor works; mode observers are told on the main thread. */
    public void setInteractionEnabled(final boolean enabled) {
        // Stored before the post, so isTouchEnabled reports the new value at once while observers
        // hear of it later on the main thread.
        interactionEnabled = enabled;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ModeObserver> observers;
                synchronized (modeObservers) {
                    // Copied under the observer list's own lock, then called outside it so
                    // observers may unregister during the callback.
                    observers = new ArrayList<>(modeObservers);
                }
                for (ModeObserver observer : observers) {
                    // Disabling interaction reports busy true and locked true; enabling reports
                    // both false.
                    observer.onBusyChanged(!enabled);
                    observer.onLockChanged(!enabled);
                }
            }
        });
    }

    /**
     * Reads the volatile flag written by setInteractionEnabled, from any thread.
     */
    public boolean isTouchEnabled() { return interactionEnabled; }

    /** Whether the current editing started from a camera capture. */
    public void setIntentFromCamera(boolean flag) { fromCamera = flag; }
    /**
     * All these setters write the one fromCamera flag; the last write wins whichever name is used.
     */
    public void setFromLiveCamera(boolean flag) { fromCamera = flag; }
    public void setLiveCameraFlag(boolean flag) { fromCamera = flag; }
    public void setLaunchFromCamera(boolean flag) { fromCamera = flag; }
    public boolean isFromCamera() { return fromCamera; }

    /** The screen (view, page or panel) the user is on. */
    public void setCurrentView(String view) { currentView = view; }
    /**
     * Every setter in this group writes the single currentView field, so the screen set last, by
     * any of these names, is what getCurrentView returns.
     */
    public void setSourcePage(String page) { currentView = page; }
    /** The edit history of the current image (its session states). */
    public ImageStateEntry getSessionManager() { return getCurrentImageState(); }
    public void setIntConfig(IntConfig config) { applyIntConfig(config); }
    /**
     * These forward to setImageIds, so the same reference check applies.
     */
    public void setSkuIds(List<Long> ids, UUID handle) { setImageIds(ids, handle); }
    public void setSelectedImages(List<Long> ids, UUID handle) { setImageIds(ids, handle); }
    /**
     * A handle that is not a UUID is passed on as null.
     */
    public void updateImageIds(List<Long> ids, Object handle) { setImageIds(ids, handle instanceof UUID ? (UUID) handle : null); }
    /** The image ids of a web page's session (the session's status id). */
    public void applyModeIds(List<Long> ids, long sessionId) { setImageIds(ids, null); setStatusId(sessionId); }
    public void setCurrentPanel(String view) { currentView = view; }
    public void setCurrentPage(String view) { currentView = view; }
    public void setCurrentActivity(String view) { currentView = view; }
    public void setSource(String view) { currentView = view; }
    public void enterScreen(String view) { currentView = view; }
    public void onViewResumed(String view) { currentView = view; }
    public void onPageResumed(String view) { currentView = view; }
    public String getCurrentView() { return currentView; }

    public long getAlbumId() { return albumId; }
    /** The picker's current album (-1: camera roll); status listeners are told the new id. */
    public void setAlbumId(final long id) {
        // Stored first, then posted; the album id reaches status listeners through
        // onStatusChanged, the same callback used for status ids.
        albumId = id;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is copied at run time on the main thread, without the manager's lock
                // the other dispatchers take.
                for (StatusListener listener : new ArrayList<>(statusListeners)) {
                    listener.onStatusChanged(id);
                }
            }
        });
    }
    public int getPhotoPosition() { return photoPosition; }
    /**
     * setFirstVisiblePosition writes the same field, so either name updates the position
     * getPhotoPosition returns.
     */
    public void setPhotoPosition(int position) { photoPosition = position; }
    public void setFirstVisiblePosition(int position) { photoPosition = position; }

    /**
     * setModified is the same write under another name.
     */
    public void setChanged(boolean flag) { changed = flag; }
    public void setModified(boolean flag) { changed = flag; }
    public boolean isChanged() { return changed; }

    /** The item the current makeup panel has selected. */
    public void setPatternGuid(String guid) { patternGuid = guid; }
    /**
     * Pattern and palette setters each have several names that write the same field; skuGuid,
     * wigId and sessionKey are only written here and cleared by reset.
     */
    public void setPatternId(String guid) { patternGuid = guid; }
    public void setCurrentPatternId(String guid) { patternGuid = guid; }
    public void setPaletteGuid(String guid) { paletteGuid = guid; }
    public void setCurrentPaletteId(String guid) { paletteGuid = guid; }
    public void setSkuGuid(String guid) { skuGuid = guid; }
    public void setWigId(String id) { wigId = id; }
    public void setSessionKey(String key) { sessionKey = key; }
    public String getPatternGuid() { return patternGuid; }
    public String getPaletteGuid() { return paletteGuid; }

    /**
     * Collections are stored as given, not copied; a null argument is stored as null until reset
     * replaces it with an empty list.
     */
    public void setPendingItems(Collection<?> items) { pendingItems = items; }
    public void setLookGuids(Collection<?> guids) { lookGuids = guids; }
    public void setSelectedSkus(Collection<?> skus) { selectedSkus = skus; }
    public void setAppliedFeatures(Collection<?> features) { appliedFeatures = features; }
    public Collection<?> getAppliedFeatures() { return appliedFeatures; }

    /** Back to the start of a camera session: no image, nothing selected or pending. */
    public void reset() {
        // Goes through setImageId, so id listeners are told only if an image was set, and the -1
        // log fires in that case.
        setImageId(-1L, null);
        fromCamera = false;
        // One shared immutable empty list is assigned to all four fields.
        pendingItems = lookGuids = selectedSkus = appliedFeatures = Collections.emptyList();
        patternGuid = paletteGuid = skuGuid = wigId = sessionKey = null;
    }

    public void resetState() { reset(); }

    public void clearAll() {
        // reset runs first so id listeners are posted the cleared id, then every global image
        // state entry is released and the map replaced.
        reset();
        clearImageStates();
    }
}
