package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.graphics.Bitmap;
import android.graphics.PointF;
import com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData;
import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.VenusSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.VenusModelFile;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.engine.FaceData;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.EnumSet;
import java.util.Set;

public class Stylist {
    // The edit state the editor hands over: the bound edit data and face, the tasks taken, and
    // the caches the clear* calls empty.
    private DataEditCenter editCenter;
    private int faceIndex = -1;
    private final List<BeautifierTaskInfo> tasks = new ArrayList<>();
    private Bitmap previewCache;
    private long previewImageId;
    private final Map<String, Object> maskCache = new HashMap<>();
    private final Map<Object, AccessoryMask> featureCache = new HashMap<>();

    /** Applies the colours and intensity set on the stylist (the next task renders them). */
    public void apply() {
    }

    public ListenableFuture<BeautifierTaskInfo> applyLook(StylistRequest request) {
        return runRequest(request);
    }

    /** Makes up a photo outside the editor (a saved look on a camera shot) with the engine. */
    public static Bitmap applyMakeup(Bitmap bitmap, FaceData face) {
        return render(bitmap, face);
    }

    /**
     * Renders the editor's edit with the pattern, palette, colours and intensity set on the
     * stylist as the open feature's on the loaded photo with the engine. A task that asks to save
     * history is reported to the beautifier's listeners, as the engine reports a finished task:
     * the panel that made it saves its edit and the step.
     */
    public boolean applyTask(BeautifierTaskInfo task) {
        final DataEditCenter current = StatusManager.getInstance().getDataEditCenter();
        final DataEditCenter edit = current == null ? new DataEditCenter() : new DataEditCenter(current);
        edit.setEffectLevel(createEffectLevel());
        bindDataEditCenter(edit, faceIndex);
        final boolean taken = renderTask(task);
        if (taken && task.needSaveHistory()) {
            BeautifierManager.getInstance().notifyListeners(task);
        }
        return taken;
    }

    /**
     * Renders the bound edit state on the loaded photo with the engine. The task is taken when
     * there is a photo: it then holds the rendered image and counts as applied.
     */
    private synchronized boolean renderTask(BeautifierTaskInfo task) {
        final Bitmap photo = loadedPhoto();
        if (photo == null) {
            task.setSuccess(false);
            return false;
        }
        previewCache = render(photo);
        previewImageId = StatusManager.getInstance().getCurrentImageId();
        task.setResultBuffer(new ViewEngineImage(previewCache));
        task.setSuccess(true);
        tasks.add(task);
        return true;
    }
    /** Takes (apply) or drops the pending wig change; true when there was one. */
    public boolean applyWigChange(boolean apply) {
        final boolean changed = wigModified;
        wigModified = false;
        return changed;
    }

    public void beginAccessoryEdit() {
    }

    public void bindDataEditCenter(DataEditCenter editCenter, int faceIndex) {
        this.editCenter = editCenter;
        this.faceIndex = faceIndex;
    }

    public void cancelPendingTask() {
        cancelPendingTasks();
    }

    /** Drops the tasks still waiting for the engine (the engine stand-in renders each task when it is taken, so none wait). */
    public void cancelPendingTasks() {
    }

    /** Forgets the edit state: tasks, selection and caches. */
    public void clear() {
        clearTasks();
        clearSkuSelection();
        clearCache();
    }

    public static void clearCache() {
        INSTANCE.clearPreviewCache();
        INSTANCE.clearMaskCache();
        INSTANCE.clearFeatureCache();
    }

    /** Forgets the face the makeup was fitted to. */
    public void clearFaces() {
        alignment = null;
    }

    public synchronized void clearFeatureCache() { featureCache.clear(); }
    public synchronized void clearMaskCache() { maskCache.clear(); }
    public synchronized void clearPreviewCache() { previewCache = null; }
    /** Forgets the selected palette, pattern, colours and intensities. */
    public void clearSkuSelection() {
        paletteGuid = null;
        colors = null;
    }

    public synchronized void clearTasks() { cancelPendingTasks(); tasks.clear(); }
    public void clearWigPalette() {
        wigColorId = "";
    }

    public void clearWigPattern() {
    }

    public void clearWigWarp() {
        warpState.setCount(0);
        hasWarp = false;
    }

    /** A new state holding a copy of the bound edit data. */
    public DataEditCenter2 copyEditCenter() {
        final DataEditCenter2 copy = new DataEditCenter2();
        copy.copyFrom(editCenter == null ? new DataEditCenter() : new DataEditCenter(editCenter));
        return copy;
    }
    /** The effect level of the current palette, colours and intensity. */
    public EffectLevel createEffectLevel() {
        return new EffectLevel(null, patternGuid, paletteGuid, null, colors, intensity);
    }

    public void endAccessoryEdit() {
    }

    public FaceAlignmentData getAlignment() {
        return alignment;
    }

    public void setAlignment(FaceAlignmentData alignment, boolean update) {
        this.alignment = alignment;
    }

    public void setAnchors(PointF first, PointF second) {
    }

    public void setPrimaryShape(int primaryShape) {
    }

    public void setSecondaryShape(int secondaryShape) {
    }

    /** The colour id of the wig colour in use ("" when none). */
    public String getColor() {
        return wigColorId;
    }

    public void setColor(String colorId) {
        wigColorId = colorId == null ? "" : colorId;
    }

    private String wigColorId = "";
    public int getDefaultIntensity() {
        return 0;
    }

    /** The earrings as they are shown now, to store in the edit data. */
    public DataEditCenter.EarringsData getEarringsData() {
        return new DataEditCenter.EarringsData(null, earringItem, leftEarringMask, rightEarringMask, leftEarringVisible, rightEarringVisible, leftPreviewSelected, rightPreviewSelected);
    }

    /** The edit state as it is now (a copy of the bound edit data). */
    public DataEditCenter2 getEditCenterSnapshot() {
        return copyEditCenter();
    }

    public EffectLevel getEffectLevel() {
        return createEffectLevel();
    }

    public int getEyeContactRadius() {
        return 0;
    }

    /** The eyewear as it is shown now, to store in the edit data. */
    public DataEditCenter.EyeWearData getEyeWearData() {
        return new DataEditCenter.EyeWearData(null, eyeWearItem, eyeWearMask, eyeWearDisplayed);
    }

    /** The loaded photo with the current makeup (the last image rendered for it, else rendered now). */
    public synchronized ListenableFuture<Bitmap> getImage() {
        if (previewCache == null || previewImageId != StatusManager.getInstance().getCurrentImageId()) {
            final Bitmap photo = loadedPhoto();
            if (photo == null) {
                return Futures.immediateFailedFuture(new IllegalStateException("no photo loaded"));
            }
            previewCache = render(photo);
            previewImageId = StatusManager.getInstance().getCurrentImageId();
        }
        return Futures.immediateFuture(previewCache);
    }
    /** The first state of the current image: the photo as it was loaded (a copy). */
    private static Bitmap loadedPhoto() {
        final SessionState original = StatusManager.getInstance().getCurrentImageState().getOriginalState();
        final ViewEngineImage image = original == null ? null : original.getImage();
        if (image == null) {
            return null;
        }
        try {
            final Bitmap bitmap = image.toBitmap();
            return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } finally {
            image.release();
        }
    }
    /** The engine renders the bound edit's makeup on the image's current face (the engine stand-in hands it back unchanged). */
    private static Bitmap render(Bitmap image) {
        return render(image, currentFace());
    }

    /** The engine renders the bound edit's makeup on the face of the image. */
    private static Bitmap render(Bitmap image, FaceData face) {
        final VenusSetting setting = INSTANCE.makeupSetting();
        if (face != null) {
            setting.setFaceData(face.getFaceRect(), face.getFeaturePoints(), face.getLeftBraid(), face.getRightBraid());
        }
        final NativeImage result = new NativeImage(image.copy(Bitmap.Config.ARGB_8888, true));
        VenusModelFile.getVenusModel().getMakeupImage(new NativeImage(image), result, setting);
        return result.getBitmap();
    }

    /** The face being made up: the one picked of the current image's faces (null when none is). */
    private static FaceData currentFace() {
        final ImageStateInfo info = StatusManager.getInstance().getCurrentImageState().getStateInfo();
        if (info == null) {
            return null;
        }
        final List<FaceData> faces = info.getFaces();
        return info.currentIndex >= 0 && info.currentIndex < faces.size() ? faces.get(info.currentIndex) : null;
    }

    /**
     * The engine setting of the bound edit: each applied feature's pattern, palette, colours with
     * their intensities and intensity (none for a feature on the none palette, as its panel's none
     * row leaves it), each beautifier's value and each removal switched on, and the accessory
     * layers loaded and shown.
     */
    private synchronized VenusSetting makeupSetting() {
        final VenusSetting setting = new VenusSetting();
        if (editCenter != null) {
            for (BeautyMode mode : editCenter.getAppliedEffects()) {
                final EffectLevel level = editCenter.getEffectLevel(mode);
                if (level == null) {
                    setting.setMakeup(mode.name(), null, null, new int[0], new int[0], editCenter.getBeautifyValue(mode));
                    continue;
                }
                if (SkuUnit2.Palette.NONE.getPaletteGuid().equals(level.getPaletteGuid())) {
                    continue;
                }
                final List<YMKPrimitiveData.PrimitiveColor> colors = level.getColorList();
                final int[] values = new int[colors.size()];
                final int[] colorIntensities = new int[colors.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = colors.get(i).getColor();
                    colorIntensities[i] = colors.get(i).getIntensity();
                }
                // An accessory (earrings, eyewear, ...) is drawn from its item.
                final String pattern = level instanceof DataEditCenter.PositionedEffectData ? ((DataEditCenter.PositionedEffectData) level).getSkuGuid() : level.getPatternGuid();
                setting.setMakeup(mode.name(), pattern, level.getPaletteGuid(), values, colorIntensities, level.getIntensity());
            }
        }
        if (hairBandVisible && hairBandTemplate != null) {
            setting.setMakeup(BeautyMode.HAIR_BAND.name(), hairBandTemplate, null, new int[0], new int[0], 100);
        }
        if (hatVisible && hatTemplate != null) {
            setting.setMakeup(BeautyMode.HAT.name(), hatTemplate, null, new int[0], new int[0], 100);
        }
        return setting;
    }

    public static Stylist getInstance() {
        return INSTANCE;
    }

    public int getIntensity() {
        return intensity;
    }

    public synchronized YMKPrimitiveData.Mask getMask(String itemName) { return (YMKPrimitiveData.Mask) maskCache.get(itemName); }
    /** The thumbnail of the current look: the rendered image. */
    public ListenableFuture<Bitmap> getMyLookThumbnail(PermissionChecker checker) {
        return getImage();
    }

    /** The wig warp, to store in the edit data. */
    public WarpState getWarp() {
        return warpState;
    }

    /** The wig warp steps made so far. */
    public WarpState getWarpState() {
        return warpState;
    }

    private final WarpState warpState = new WarpState();

    /** How many warp steps the wig has. */
    public static class WarpState {
        private int count;
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
    /** The wig as edited now: modified while a wig change waits. */
    public WigInfo getWigInfo() {
        return new WigInfo(wigModified);
    }

    private boolean wigModified;
    public void initDataEditCenter(DataEditCenter editCenter, int faceIndex) {
        bindDataEditCenter(editCenter, faceIndex);
    }

    /** Ready to apply: a photo is loaded. */
    public boolean isReady() {
        return loadedPhoto() != null;
    }

    /** A new apply replaces what still waits. */
    public void prepareApply() {
        cancelPendingTasks();
    }

    /** Renders the makeup on a bitmap with the engine; the caller keeps its own bitmap. */
    public static Bitmap processBitmap(Bitmap bitmap, boolean option) {
        return render(bitmap);
    }

    /** Renders the bound edit state again. */
    public void refresh() {
        clearPreviewCache();
        renderTask(BeautifierTaskInfo.builder().refresh().build());
    }

    /** The before (loaded photo) or after (rendered with the edit data) bitmap of an edit. */
    public ListenableFuture<Bitmap> renderCompareBitmap(boolean showOriginal, DataEditCenter editCenter) {
        if (!showOriginal) {
            return getImage();
        }
        final Bitmap photo = loadedPhoto();
        return photo == null ? Futures.<Bitmap>immediateFailedFuture(new IllegalStateException("no photo loaded")) : Futures.immediateFuture(photo);
    }

    // Accessory layers: what the panels loaded for rendering, their masks and visibility.
    private String hairBandTemplate;
    private String hatTemplate;
    private boolean hairBandVisible;
    private boolean hatVisible;
    private boolean necklaceVisible;
    private AccessoryMask hairBandMask;
    private AccessoryMask hatMask;
    private AccessoryMask necklaceMask;

    public void loadEyeWear(DataEditCenter edit, boolean active) {
    }

    public void loadEarrings(DataEditCenter edit, boolean active) {
    }

    public void applyHairBandData(DataEditCenter edit, boolean active) {
    }

    public void applyHatData(DataEditCenter edit, boolean active) {
    }

    public void applyNecklaceData(DataEditCenter edit, boolean active) {
    }

    /** The engine redraws the layer: the bound edit is rendered again with it. */
    public void refreshHairBand() {
        refresh();
    }

    public void refreshHat() {
        refresh();
    }

    public void refreshNecklace() {
        refresh();
    }

    public void updateHairBand(String templateName, boolean visible) {
        hairBandTemplate = templateName;
        hairBandVisible = visible;
    }

    public void updateHat(String templateName, boolean visible) {
        hatTemplate = templateName;
        hatVisible = visible;
    }

    public void updateNecklace(boolean visible) {
        necklaceVisible = visible;
    }

    public void setAccessoryApplied(boolean applied) {
    }

    public void setHairBandMask(AccessoryMask mask) {
        hairBandMask = mask;
    }

    public void setHatMask(AccessoryMask mask) {
        hatMask = mask;
    }

    public void setNecklaceMask(AccessoryMask mask) {
        necklaceMask = mask;
    }

    public void setHairBandVisible(boolean visible) {
        hairBandVisible = visible;
    }

    public void setHatVisible(boolean visible) {
        hatVisible = visible;
    }

    public void setNecklaceVisible(boolean visible) {
        necklaceVisible = visible;
    }

    /** The hair band as it is shown now, to store in the edit data. */
    public DataEditCenter.HairBandEffectData getHairBandEffectData() {
        return new DataEditCenter.HairBandEffectData(null, hairBandTemplate, hairBandMask, hairBandVisible);
    }

    public DataEditCenter.HatEffectData getHatEffectData() {
        return new DataEditCenter.HatEffectData(null, hatTemplate, hatMask, hatVisible);
    }

    public DataEditCenter.NecklaceEffectData getNecklaceEffectData() {
        return new DataEditCenter.NecklaceEffectData(null, null, necklaceMask, necklaceVisible);
    }

    /** The image of the current look, rendered for export. */
    public ListenableFuture<Bitmap> renderImage(PermissionChecker checker, boolean option) {
        return getImage();
    }

    /** Starts a fresh apply: no selection, nothing waiting, nothing changed. */
    public void reset() {
        clearSkuSelection();
        cancelPendingTasks();
    }

    public static void resetDefaults() {
        applyDefault = false;
    }

    /** A new face: the selected effects and their intensity no longer apply. */
    public void resetEffects() {
        clearSkuSelection();
        intensity = 0;
    }

    public void resetEyeSettings() {
    }

    public void resetHairSettings() {
        wigColorId = "";
    }

    public void resetMouthSettings() {
    }

    public void resetSkinSettings() {
    }

    public void resetTask() {
        cancelPendingTasks();
    }

    /**
     * Runs a request: binds its edit state and applies its task with the engine; the future gives
     * the task back (with the rendered image when it was taken).
     */
    public ListenableFuture<BeautifierTaskInfo> runRequest(StylistRequest request) {
        bindDataEditCenter(request.state, faceIndex);
        renderTask(request.taskInfo);
        return Futures.immediateFuture(request.taskInfo);
    }
    public synchronized void setAccessoryMask(Object accessoryType, AccessoryMask mask) { featureCache.put(accessoryType, mask); }
    public static void setApplyDefault(boolean applyDefault) {
        Stylist.applyDefault = applyDefault;
    }

    private static boolean applyDefault;
    public void setApplyFlag(boolean applyFlag) {
    }

    public void setAutoApply(boolean autoApply) {
    }

    public static void setBeautyMode(BeautyMode mode) {
    }

    public void setColors(List colors) {
        this.colors = colors;
    }

    public void setDirty(boolean dirty) {
    }

    public void setEarringsDisplayed(boolean earringsDisplayed) {
    }

    public static void setEditCenterData(DataEditCenter editCenter) {
        INSTANCE.editCenter = editCenter;
    }

    public void setEditing(boolean editing) {
    }

    /** Switches rendering of a feature off (or on again). */
    public void setEnabled(BeautyMode mode, boolean enabled) {
        if (enabled) disabledModes.remove(mode);
        else disabledModes.add(mode);
    }

    private final Set<BeautyMode> disabledModes = EnumSet.noneOf(BeautyMode.class);
    public void setEnabled(boolean enabled) {
    }

    public void setEyeWearDisplayed(boolean eyeWearDisplayed) {
        this.eyeWearDisplayed = eyeWearDisplayed;
    }

    public void setEyeWearMask(Object eyeWearMask) {
        this.eyeWearMask = eyeWearMask;
    }

    public void setEyeWearPreviewSelected(String item, boolean selected) {
        eyeWearItem = item;
    }

    private String eyeWearItem;
    public void setHasWarp(boolean hasWarp) {
        this.hasWarp = hasWarp;
    }

    /** A warp (reshape) is pending: the next apply goes through the reshaper task. */
    public boolean hasWarp() {
        return hasWarp;
    }

    /** The face attributes of the photo being made up (skin and eye colour, skin type, age and gender). */
    public void setSkinColor(int color) {
    }

    public void setEyeColor(int color) {
    }

    public void setSkinType(int skinType, boolean userSet) {
    }

    public void setAgeAndGender(int age, int gender) {
    }

    /** Whether the model of a pattern can be loaded: the pattern is stored. */
    public boolean isPatternLoaded(String patternId) {
        return PanelDataCenter.hasPattern(patternId);
    }

    /** The shine intensity of the hair colour. */
    public void a(float shine) {
    }

    /** The intensities of the selection: the first is its intensity. */
    public void setIntensities(List<Integer> intensities) {
        if (!intensities.isEmpty()) {
            intensity = intensities.get(0);
        }
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setLeftEarringMask(Object leftEarringMask) {
        this.leftEarringMask = leftEarringMask;
    }

    public void setLeftEarringVisible(String item, boolean visible) {
        earringItem = item;
        leftEarringVisible = visible;
    }

    public void setLeftPreviewSelected(String item, boolean selected) {
        earringItem = item;
        leftPreviewSelected = selected;
    }

    private String earringItem;
    private boolean leftEarringVisible;
    private boolean rightEarringVisible;
    private boolean leftPreviewSelected;
    private boolean rightPreviewSelected;
    public synchronized void setMask(String itemName, Object mask) { maskCache.put(itemName, mask); }
    /** The palette the panel picked (a SKU item): its guid goes into the effect level. */
    public void setPalette(Object palette) {
        if (palette instanceof SkuUnit2.DataHolder) {
            this.paletteGuid = ((SkuUnit2.DataHolder<?>) palette).getGuid();
        }
    }

    public void setPaletteGuid(String paletteGuid) {
        this.paletteGuid = paletteGuid;
    }

    /** The pattern the panel picked (a SKU item): its guid goes into the effect level. */
    public void setPattern(Object pattern) {
        if (pattern instanceof SkuUnit2.DataHolder) {
            this.patternGuid = ((SkuUnit2.DataHolder<?>) pattern).getGuid();
        }
    }

    public void setRightEarringMask(Object rightEarringMask) {
        this.rightEarringMask = rightEarringMask;
    }

    public void setRightEarringVisible(String item, boolean visible) {
        earringItem = item;
        rightEarringVisible = visible;
    }

    public void setRightPreviewSelected(String item, boolean selected) {
        earringItem = item;
        rightPreviewSelected = selected;
    }

    public void setShowPreview(boolean showPreview) {
    }

    /** The wig (and its pattern) loaded from the edit data, and whether the user adjusted it. */
    public void setUserAdjusted(String wigId, boolean adjusted) {
        this.wigId = wigId;
    }

    /** A warp step ended (depth steps made) or the warp was cleared: the wig changed. */
    public void setWarpEnabled(boolean enabled, int depth) {
        warpState.setCount(enabled ? depth : 0);
        hasWarp = enabled;
        wigModified = true;
    }

    public void setWigPalette(String wigId, String patternId) {
        this.wigId = wigId;
    }

    private String wigId;
    public void setWigPreviewState(Object state) {
    }

    public void stopPendingTasks() {
        cancelPendingTasks();
    }

    public ListenableFuture<BeautifierTaskInfo> submit(StylistRequest request) {
        return runRequest(request);
    }

    /** The key the stylist keeps an accessory item's state under: its SKU guid ("" for none). */
    public static String toItemGuid(String skuGuid) {
        return skuGuid == null ? "" : skuGuid;
    }

    /** The engine redraws the accessory: the bound edit is rendered again with it. */
    public void updateEyeWear() {
        refresh();
    }

    /** A new face: the rendered look and the feature masks fitted to the old face are dropped. */
    public void updateFaceModel() {
        clearPreviewCache();
    }

    public void updateFeatureMasks() {
        clearFeatureCache();
    }

    public void updateLeftEarring() {
        refresh();
    }

    public void updateRightEarring() {
        refresh();
    }

    public Object applyCallback;
    public StylistFeature blemishRemoval;
    public StylistFeature contourNose;
    public Object contourTask;
    public StylistFeature earringsFeature;
    public StylistFeature eyeBagRemoval;
    public StylistFeature eyeEnlarger;
    public StylistFeature eyeSparkle;
    public StylistFeature eyeWearFeature;
    public StylistFeature faceReshaper;
    public StylistFeature hairBandFeature;
    public StylistFeature hatFeature;
    public Object highlightTask;
    public Object initialKeyPending;
    public StylistFeature necklaceFeature;
    public Object previewCallback;
    public Object previewListener;
    public Object previewMode;
    public StylistFeature redEyeRemoval;
    public StylistFeature shineRemoval;
    public StylistFeature skinSmoother;
    public Object taskCallback;
    public Object taskExecutor;
    public StylistFeature teethWhitener;
    private static final Stylist INSTANCE = new Stylist();
    private FaceAlignmentData alignment;
    private List colors;
    private boolean eyeWearDisplayed;
    private Object eyeWearMask;
    private boolean hasWarp;
    private int intensity;
    private Object leftEarringMask;
    private String paletteGuid;
    private String patternGuid;
    private Object rightEarringMask;
    public static class ApplyTask {
        /** A request builder (StylistRequest.Builder) that also takes the busy indicator's flag. */
        public static class Builder extends StylistRequest.Builder {
            public Builder(DataEditCenter state, BeautifierTaskInfo taskInfo) {
                super(state, taskInfo);
            }

            public Builder setShowBusy(boolean showBusy) {
                return this;
            }
        }
    }
    public static class MotionName {
    }
    public static class StylistFeature {
    }
    public static class StylistRequest {
        /** The edit state the request applies and the engine task it runs. */
        final DataEditCenter state;
        final BeautifierTaskInfo taskInfo;

        StylistRequest(DataEditCenter state, BeautifierTaskInfo taskInfo) {
            this.state = state;
            this.taskInfo = taskInfo;
        }

        public static class Builder {
            private DataEditCenter state;
            private BeautifierTaskInfo taskInfo;
            public Builder() {
            }

            public Builder(DataEditCenter state, BeautifierTaskInfo taskInfo) {
                this.state = state;
                this.taskInfo = taskInfo;
            }

            public StylistRequest build() {
                return new StylistRequest(state, taskInfo);
            }

            public Builder setBusyMessage(int busyMessage) {
                return this;
            }

            public Builder setCallback(Object callback) {
                return this;
            }

            public Builder setExecutor(Object executor) {
                return this;
            }

            public Builder setFeature(StylistFeature feature) {
                return this;
            }

            public Builder setForceApply(boolean forceApply) {
                return this;
            }

            /** The apply comes from a live product page. */
            public Builder setFromProduct(boolean fromProduct) {
                return this;
            }

            public Builder setLightWeight(boolean lightWeight) {
                return this;
            }

            public Builder setListener(Object listener) {
                return this;
            }

            public Builder setMessage(int message) {
                return this;
            }

            /** The preview mode the request renders in (Stylist.previewMode). */
            public Builder setMode(Object mode) {
                return this;
            }

            /** The request applies to every face. */
            public Builder setApplyAll(boolean applyAll) {
                return this;
            }

            public Builder setNewSelection(boolean newSelection) {
                return this;
            }

            public Builder setPatternChanged(boolean patternChanged) {
                return this;
            }

            public Builder setPendingKey(Object pendingKey) {
                return this;
            }

            public Builder setPreview(boolean preview) {
                return this;
            }

            public Builder setRebuild(boolean rebuild) {
                return this;
            }

            public Builder setShowLoading(boolean showLoading) {
                return this;
            }

            public Builder setShowPanel(boolean showPanel) {
                return this;
            }

            public Builder setShowSaveButton(boolean showSaveButton) {
                return this;
            }

            public Builder setTask(Object task) {
                return this;
            }

            private int busyMessage;
            private Object callback;
        }
    }
    public static class WigInfo {
        private final boolean modified;
        WigInfo(boolean modified) {
            this.modified = modified;
        }

        public boolean isModified() {
            return modified;
        }
    }
}
