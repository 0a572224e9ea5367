/*
 * Records one step of an image's edit session: an ImageStateInfo snapshot, the set of indexes that
 * carry edits across this and earlier steps, the fine-tune tab, and the rendered ViewEngineImage.
 * SessionStateImpl keeps the image. It can write the image to a dump file named from the entry's
 * session directory, the instance id and the step count, drop the memory copy, and read it back on
 * demand through SwapFileLoader. Many accessors are aliases that return the same snapshot, edit
 * center or image. The constructor dereferences entry, imageStateInfo and viewEngineImage
 * directly, so the builder needs all three set.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import com.google.common.collect.ImmutableSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ResultCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.SwapFileLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.FineTuneToolBar;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class SessionState {
    private final ImageStateInfo imageStateInfo;
    private final SessionStateImpl sessionStateImpl;
    private final FineTuneToolBar.FineTuneTabType fineTuneTabType;
    private final Collection<Integer> imageIds = new HashSet<>();
    private final int count;

    private SessionState(SessionStateBuilder builder) {
        final ImageStateEntry entry = builder.entry;
        this.count = builder.count;
        this.imageStateInfo = builder.imageStateInfo;
        final ViewEngineImage viewEngineImage = builder.viewEngineImage;
        final SessionState previousState = builder.previousState;

        // Example: session directory /s, instanceId 7 and count 3 give /s/7_3, and any negative
        // count gives /s/7_init. The builder's count defaults to 0, which gives /s/7_0.
        String dumpPrefix = entry.getSessionDirectory() + "/" + String.valueOf(imageStateInfo.instanceId);
        final String dumpFilePath = (count >= 0) ? (dumpPrefix + "_" + count) : (dumpPrefix + "_init");
        // The impl calls retain() on the image at once, so viewEngineImage must not be null.
        this.sessionStateImpl = new SessionStateImpl(dumpFilePath, viewEngineImage);
        this.fineTuneTabType = builder.fineTuneTabType;

        collectImageIds(imageStateInfo, previousState);
    }

    public static SessionStateBuilder builder() {
        return new SessionStateBuilder();
    }

    /**
     * Carries over the previous state's indexes first, then adds the current index only when its
     * edit center holds an edited state. The HashSet drops repeats, so a step that edits an index
     * already listed adds nothing.
     */
    private void collectImageIds(ImageStateInfo imageStateInfo, SessionState previousState) {
        if (previousState != null) {
            imageIds.addAll(previousState.imageIds);
        }
        // Skips the current index when getDataEditCenter() is null, like getDataEditCenter() below,
        // which checks for null.
        if (imageStateInfo.getDataEditCenter() != null
                && hasDataEditCenter(imageStateInfo.getDataEditCenter().getDataEditCenter())) {
            imageIds.add(imageStateInfo.currentIndex);
        }
    }

    private static boolean hasDataEditCenter(DataEditCenter dataEditCenter) {
        return dataEditCenter.getEditedState() != null;
    }

    /**
     * Returns an immutable copy, so callers can't change this state's set.
     */
    public Set<Integer> getImageIds() {
        return ImmutableSet.copyOf(imageIds);
    }

    public FineTuneToolBar.FineTuneTabType getFineTuneTabType() {
        return fineTuneTabType;
    }

    public ImageStateInfo getImageStateInfo() {
        return imageStateInfo;
    }

    /**
     * When there is no DataEditCenter2, each call returns a new empty DataEditCenter, so changes
     * made on it are not kept by this state.
     */
    public DataEditCenter getDataEditCenter() {
        return imageStateInfo.getDataEditCenter() != null ? imageStateInfo.getDataEditCenter().getDataEditCenter() : new DataEditCenter();
    }

    public void loadViewEngineImage(final ResultCallback<ViewEngineImage, Void, Void> callback) {
        sessionStateImpl.load(callback);
    }

    public ImageStateInfo getImageState() { return getImageStateInfo(); }
    public ImageStateInfo getCurrentImageState() { return getImageStateInfo(); }
    public ImageStateInfo getCurrentState() { return getImageStateInfo(); }
    public DataEditCenter getDataCenter() { return getDataEditCenter(); }
    public DataEditCenter getEditCenter() { return getDataEditCenter(); }
    public DataEditCenter getEditCenterData() { return getDataEditCenter(); }
    public DataEditCenter getEditData() { return getDataEditCenter(); }
    public DataEditCenter getMakeupState() { return getDataEditCenter(); }
    /** The state's foundation session (the current one when the state keeps no session of its own). */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.SessionData getSession() {
        DataEditCenter center = getDataEditCenter();
        return center instanceof com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.SessionData
                ? (com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.SessionData) center
                : com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.SessionData.current();
    }
    /** The state's edit info: the holder of its edit center (null when it has none). */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2 getEditInfo() { return imageStateInfo.getDataEditCenter(); }

    public ViewEngineImage getImage() { return getViewEngineImage(); }
    public ViewEngineImage getBuffer() { return getViewEngineImage(); }

    /**
     * Each non-null result has been retained once more for the caller. The result is null when the
     * image is neither in memory nor loadable from the dump file.
     */
    public ViewEngineImage getViewEngineImage() {
        return sessionStateImpl.getViewEngineImage();
    }

    /**
     * Has side effects: it may write the dump file, and it releases the memory copy whenever it
     * answers true.
     */
    boolean hasFile() {
        return sessionStateImpl.hasFile();
    }

    /**
     * Releases the in-memory image and marks the state as holding nothing. Later loads then fail,
     * and hasFile answers false, even when the dump file exists.
     */
    public String getDumpFilePath() {
        return sessionStateImpl.releaseAndGetPath();
    }

    @Override
    public String toString() {
        return "count=" + count + ", imageStateInfo={ " + imageStateInfo + " }" + ", sessionStateImpl={ " + sessionStateImpl + " }";
    }

    /**
     * MEMORY means the image is only in memory, FILE only in the dump file, BOTH in both, and NONE
     * in neither, so nothing can be loaded.
     */
    private enum SwapState {
        FILE, MEMORY, BOTH, NONE
    }

    // Keeps the view engine image in memory, in a dump file, or in both.
    private static final class SessionStateImpl {
        private final String dumpFilePath;
        private ViewEngineImage viewEngineImage;
        private SwapState swapState;

        /**
         * Takes its own reference on the image and starts in MEMORY; nothing is written until
         * hasFile is called.
         */
        SessionStateImpl(String dumpFilePath, ViewEngineImage viewEngineImage) {
            this.dumpFilePath = dumpFilePath;
            this.viewEngineImage = viewEngineImage;
            viewEngineImage.retain();
            this.swapState = SwapState.MEMORY;
        }

        /**
         * Passes the held image to onResult without the extra retain that getViewEngineImage adds;
         * a failed load gives onError(null).
         */
        void load(final ResultCallback<ViewEngineImage, Void, Void> callback) {
            if (loadIntoMemory()) {
                callback.onResult(viewEngineImage);
            } else {
                callback.onError(null);
            }
        }

        public ViewEngineImage getViewEngineImage() {
            if (loadIntoMemory() && viewEngineImage != null) {
                viewEngineImage.retain();
                return viewEngineImage;
            } else {
                return null;
            }
        }

        /**
         * Trace from MEMORY: the native image is saved to dumpFilePath and the state becomes BOTH,
         * then discardMemory releases the image and leaves FILE. From BOTH it only drops memory. A
         * null image or native image returns false and keeps the state.
         */
        boolean hasFile() {
            if (swapState == SwapState.FILE) {
                return true;
            } else if (swapState == SwapState.BOTH) {
                discardMemory();
                return true;
            } else if (swapState == SwapState.NONE) {
                return false;
            } else if (viewEngineImage == null) {
                return false;
            }
            final NativeImage nativeImage = viewEngineImage.getNativeImage();
            if (nativeImage == null) {
                return false;
            }
            nativeImage.saveToFile(dumpFilePath);
            swapState = SwapState.BOTH;
            discardMemory();
            return true;
        }

        /**
         * Releases once and clears the field; MEMORY falls to NONE and BOTH to FILE, while FILE
         * and NONE stay as they are.
         */
        private void discardMemory() {
            if (viewEngineImage != null) {
                viewEngineImage.release();
                viewEngineImage = null;
            }
            if (swapState == SwapState.MEMORY) {
                swapState = SwapState.NONE;
            } else if (swapState == SwapState.BOTH) {
                swapState = SwapState.FILE;
            }
        }

        /**
         * Only FILE triggers a read. A successful read sets MEMORY, not BOTH, so the next hasFile
         * writes the file again. A failed read leaves the field null and the state FILE, so a
         * later call tries again.
         */
        private boolean loadIntoMemory() {
            if (swapState == SwapState.MEMORY) {
                return true;
            } else if (swapState == SwapState.BOTH) {
                return true;
            } else if (swapState == SwapState.NONE) {
                return false;
            }
            viewEngineImage = SwapFileLoader.loadImage(dumpFilePath, true);
            if (viewEngineImage == null) {
                return false;
            }
            swapState = SwapState.MEMORY;
            return true;
        }

        /**
         * Releases any memory copy, then forces NONE whatever the state was, and returns the path;
         * the file itself is not touched here.
         */
        public String releaseAndGetPath() {
            if (swapState == SwapState.BOTH || swapState == SwapState.MEMORY) {
                discardMemory();
            }
            swapState = SwapState.NONE;
            return dumpFilePath;
        }

        @Override
        public String toString() {
            return "swapState=" + swapState + ", dumpFilePath=" + dumpFilePath;
        }
    }

    public static final class SessionStateBuilder {
        private ImageStateEntry entry;
        private int count;
        private ImageStateInfo imageStateInfo;
        private ViewEngineImage viewEngineImage;
        private SessionState previousState;
        /**
         * The tab defaults to NONE and count to 0 unless set.
         */
        private FineTuneToolBar.FineTuneTabType fineTuneTabType = FineTuneToolBar.FineTuneTabType.NONE;

        public SessionStateBuilder entry(ImageStateEntry val) {
            entry = val;
            return this;
        }

        public SessionStateBuilder count(int val) {
            count = val;
            return this;
        }

        public SessionStateBuilder imageStateInfo(ImageStateInfo val) {
            imageStateInfo = val;
            return this;
        }

        public SessionStateBuilder viewEngineImage(ViewEngineImage val) {
            viewEngineImage = val;
            return this;
        }

        public SessionStateBuilder previousState(SessionState val) {
            previousState = val;
            return this;
        }

        public SessionStateBuilder fineTuneTabType(FineTuneToolBar.FineTuneTabType val) {
            fineTuneTabType = val;
            return this;
        }

        /**
         * Each build makes a new state, which adds a new retain on the given image.
         */
        public SessionState build() {
            return new SessionState(this);
        }
    }
}
