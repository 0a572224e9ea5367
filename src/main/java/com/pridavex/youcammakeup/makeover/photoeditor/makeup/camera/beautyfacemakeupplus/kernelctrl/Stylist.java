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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    public void apply() { fDirty = true; }
    public ListenableFuture<BeautifierTaskInfo> applyLook(StylistRequest request) { return runRequest(request); }
    /** Makes up a photo outside the editor (a saved look on a camera shot) with the engine. */
    public static Bitmap applyMakeup(Bitmap bitmap, FaceData face) { return render(bitmap); }
    /**
     * Renders the bound edit state on the loaded photo with the engine. The task is taken when
     * there is a photo: it then holds the rendered image and counts as applied.
     */
    public synchronized boolean applyTask(BeautifierTaskInfo task) {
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
        fDirty = false;
        return true;
    }
    /** Takes (apply) or drops the pending wig change; true when there was one. */
    public boolean applyWigChange(boolean apply) {
        final boolean changed = wigModified;
        wigModified = false;
        return changed;
    }
    public void beginAccessoryEdit() { accessoryEditing = true; }
    public void bindDataEditCenter(DataEditCenter editCenter, int faceIndex) { this.editCenter = editCenter; this.faceIndex = faceIndex; }
    public void cancelPendingTask() { cancelPendingTasks(); }
    /** Drops the tasks still waiting for the engine (the engine stand-in renders each task when it is taken, so none wait). */
    public void cancelPendingTasks() { }
    /** Forgets the edit state: tasks, selection and caches. */
    public void clear() { clearTasks(); clearSkuSelection(); clearCache(); }
    public static void clearCache() { INSTANCE.clearPreviewCache(); INSTANCE.clearMaskCache(); INSTANCE.clearFeatureCache(); }
    /** Forgets the face the makeup was fitted to. */
    public void clearFaces() { fAlignment = null; fFirstAnchor = null; fSecondAnchor = null; fPrimaryShape = 0; fSecondaryShape = 0; }
    public synchronized void clearFeatureCache() { featureCache.clear(); }
    public synchronized void clearMaskCache() { maskCache.clear(); }
    public synchronized void clearPreviewCache() { previewCache = null; }
    /** Forgets the selected palette, pattern, colours and intensities. */
    public void clearSkuSelection() { fPalette = null; fPaletteGuid = null; fPattern = null; fColors = null; fIntensities = null; }
    public synchronized void clearTasks() { cancelPendingTasks(); tasks.clear(); }
    public void clearWigPalette() { fPalette = null; wigColorId = ""; }
    public void clearWigPattern() { fPattern = null; }
    public void clearWigWarp() { warpState.setCount(0); fHasWarp = false; }
    /** A new state holding a copy of the bound edit data. */
    public DataEditCenter2 copyEditCenter() {
        final DataEditCenter2 copy = new DataEditCenter2();
        copy.copyFrom(editCenter == null ? new DataEditCenter() : new DataEditCenter(editCenter));
        return copy;
    }
    /** The effect level of the current palette, colours and intensity. */
    public EffectLevel createEffectLevel() { return new EffectLevel(null, null, fPaletteGuid, null, fColors, fIntensity); }
    public void endAccessoryEdit() { accessoryEditing = false; }
    private boolean accessoryEditing;
    public FaceAlignmentData getAlignment() { return fAlignment; }
    public void setAlignment(FaceAlignmentData p0, boolean p1) { fAlignment = p0; }
    public void setAnchors(PointF p0, PointF p1) { fFirstAnchor = p0; fSecondAnchor = p1; }
    public void setPrimaryShape(int p0) { fPrimaryShape = p0; }
    public void setSecondaryShape(int p0) { fSecondaryShape = p0; }
    /** The colour id of the wig colour in use ("" when none). */
    public String getColor() { return wigColorId; }
    public void setColor(String colorId) { wigColorId = colorId == null ? "" : colorId; }
    private String wigColorId = "";
    public int getDefaultIntensity() { return 0; }
    /** The earrings as they are shown now, to store in the edit data. */
    public DataEditCenter.EarringsData getEarringsData() { return new DataEditCenter.EarringsData(null, earringItem, fLeftEarringMask, fRightEarringMask, leftEarringVisible, rightEarringVisible, leftPreviewSelected, rightPreviewSelected); }
    /** The edit state as it is now (a copy of the bound edit data). */
    public DataEditCenter2 getEditCenterSnapshot() { return copyEditCenter(); }
    public EffectLevel getEffectLevel() { return createEffectLevel(); }
    public int getEyeContactRadius() { return 0; }
    /** The eyewear as it is shown now, to store in the edit data. */
    public DataEditCenter.EyeWearData getEyeWearData() { return new DataEditCenter.EyeWearData(null, eyeWearItem, fEyeWearMask, fEyeWearDisplayed); }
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
    /** The engine renders the bound edit's makeup on the image (the engine stand-in hands it back unchanged). */
    private static Bitmap render(Bitmap image) {
        final VenusSetting setting = INSTANCE.makeupSetting();
        final NativeImage result = new NativeImage(image.copy(Bitmap.Config.ARGB_8888, true));
        VenusModelFile.getVenusModel().getMakeupImage(new NativeImage(image), result, setting);
        INSTANCE.renderedSetting = setting;
        return result.getBitmap();
    }

    /** The setting the engine rendered last (null before the first render). */
    private VenusSetting renderedSetting;

    public VenusSetting getRenderedSetting() {
        return renderedSetting;
    }

    /**
     * The engine setting of the bound edit: each applied feature's pattern, palette, colours and
     * intensity, and the accessory layers loaded and shown.
     */
    private synchronized VenusSetting makeupSetting() {
        final VenusSetting setting = new VenusSetting();
        if (editCenter != null) {
            for (BeautyMode mode : editCenter.getAppliedEffects()) {
                final EffectLevel level = editCenter.getEffectLevel(mode);
                if (level == null) {
                    continue;
                }
                final List<YMKPrimitiveData.PrimitiveColor> colors = level.getColorList();
                final int[] values = new int[colors.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = colors.get(i).getColor();
                }
                setting.setMakeup(mode.name(), level.getPatternGuid(), level.getPaletteGuid(), values, level.getIntensity());
            }
        }
        if (hairBandVisible && hairBandTemplate != null) {
            setting.setMakeup(BeautyMode.HAIR_BAND.name(), hairBandTemplate, null, new int[0], 100);
        }
        if (hatVisible && hatTemplate != null) {
            setting.setMakeup(BeautyMode.HAT.name(), hatTemplate, null, new int[0], 100);
        }
        return setting;
    }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist getInstance() { return INSTANCE; }
    public int getIntensity() { return fIntensity; }
    public synchronized YMKPrimitiveData.Mask getMask(String itemName) { return (YMKPrimitiveData.Mask) maskCache.get(itemName); }
    /** The thumbnail of the current look: the rendered image. */
    public ListenableFuture<Bitmap> getMyLookThumbnail(PermissionChecker p0) { return getImage(); }
    /** The wig warp, to store in the edit data. */
    public WarpState getWarp() { return warpState; }
    /** The wig warp steps made so far. */
    public WarpState getWarpState() { return warpState; }
    private final WarpState warpState = new WarpState();

    /** How many warp steps the wig has. */
    public static class WarpState {
        private int count;
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }
    /** The wig as edited now: modified while a wig change waits. */
    public WigInfo getWigInfo() { return new WigInfo(wigModified); }
    private boolean wigModified;
    public void initDataEditCenter(DataEditCenter editCenter, int faceIndex) { bindDataEditCenter(editCenter, faceIndex); }
    /** Ready to apply: a photo is loaded. */
    public boolean isReady() { return loadedPhoto() != null; }
    /** A new apply replaces what still waits. */
    public void prepareApply() { cancelPendingTasks(); }
    /** Renders the makeup on a bitmap with the engine; the caller keeps its own bitmap. */
    public static Bitmap processBitmap(Bitmap bitmap, boolean option) { return render(bitmap); }
    /** Renders the bound edit state again. */
    public void refresh() { clearPreviewCache(); applyTask(BeautifierTaskInfo.builder().refresh().build()); }
    /** The before (loaded photo) or after (rendered with the edit data) bitmap of an edit. */
    public ListenableFuture<Bitmap> renderCompareBitmap(boolean showOriginal, DataEditCenter editCenter) {
        if (!showOriginal) {
            return getImage();
        }
        final Bitmap photo = loadedPhoto();
        return photo == null ? Futures.<Bitmap>immediateFailedFuture(new IllegalStateException("no photo loaded")) : Futures.immediateFuture(photo);
    }

    // Accessory layers: what the panels loaded for rendering, their masks and visibility.
    private DataEditCenter eyeWearEdit;
    private DataEditCenter earringsEdit;
    private DataEditCenter hairBandEdit;
    private DataEditCenter hatEdit;
    private DataEditCenter necklaceEdit;
    private boolean accessoryApplied;
    private String hairBandTemplate;
    private String hatTemplate;
    private boolean hairBandVisible;
    private boolean hatVisible;
    private boolean necklaceVisible;
    private AccessoryMask hairBandMask;
    private AccessoryMask hatMask;
    private AccessoryMask necklaceMask;

    public void loadEyeWear(DataEditCenter edit, boolean active) { eyeWearEdit = active ? edit : null; }
    public void loadEarrings(DataEditCenter edit, boolean active) { earringsEdit = active ? edit : null; }
    public void applyHairBandData(DataEditCenter edit, boolean active) { hairBandEdit = active ? edit : null; }
    public void applyHatData(DataEditCenter edit, boolean active) { hatEdit = active ? edit : null; }
    public void applyNecklaceData(DataEditCenter edit, boolean active) { necklaceEdit = active ? edit : null; }
    /** The engine redraws the layer: the bound edit is rendered again with it. */
    public void refreshHairBand() { refresh(); }
    public void refreshHat() { refresh(); }
    public void refreshNecklace() { refresh(); }
    public void updateHairBand(String templateName, boolean visible) { hairBandTemplate = templateName; hairBandVisible = visible; }
    public void updateHat(String templateName, boolean visible) { hatTemplate = templateName; hatVisible = visible; }
    public void updateNecklace(boolean visible) { necklaceVisible = visible; }
    public void setAccessoryApplied(boolean applied) { accessoryApplied = applied; }
    public void setHairBandMask(AccessoryMask mask) { hairBandMask = mask; }
    public void setHatMask(AccessoryMask mask) { hatMask = mask; }
    public void setNecklaceMask(AccessoryMask mask) { necklaceMask = mask; }
    public void setHairBandVisible(boolean visible) { hairBandVisible = visible; }
    public void setHatVisible(boolean visible) { hatVisible = visible; }
    public void setNecklaceVisible(boolean visible) { necklaceVisible = visible; }
    /** The hair band as it is shown now, to store in the edit data. */
    public DataEditCenter.HairBandEffectData getHairBandEffectData() { return new DataEditCenter.HairBandEffectData(null, hairBandTemplate, hairBandMask, hairBandVisible); }
    public DataEditCenter.HatEffectData getHatEffectData() { return new DataEditCenter.HatEffectData(null, hatTemplate, hatMask, hatVisible); }
    public DataEditCenter.NecklaceEffectData getNecklaceEffectData() { return new DataEditCenter.NecklaceEffectData(null, null, necklaceMask, necklaceVisible); }
    /** The image of the current look, rendered for export. */
    public ListenableFuture<Bitmap> renderImage(PermissionChecker checker, boolean option) { return getImage(); }
    /** Starts a fresh apply: no selection, nothing waiting, nothing changed. */
    public void reset() { clearSkuSelection(); cancelPendingTasks(); fDirty = false; }
    public static void resetDefaults() { applyDefault = false; beautyMode = null; }
    /** A new face: the selected effects and their intensity no longer apply. */
    public void resetEffects() { clearSkuSelection(); fIntensity = 0; }
    public void resetEyeSettings() { }
    public void resetHairSettings() { fShine = 0; wigColorId = ""; }
    public void resetMouthSettings() { }
    public void resetSkinSettings() { fSkinTypeUserSet = false; }
    public void resetTask() { cancelPendingTasks(); }
    /**
     * Runs a request: binds its edit state and applies its task with the engine; the future gives
     * the task back (with the rendered image when it was taken).
     */
    public ListenableFuture<BeautifierTaskInfo> runRequest(StylistRequest request) {
        bindDataEditCenter(request.state, faceIndex);
        applyTask(request.taskInfo);
        return Futures.immediateFuture(request.taskInfo);
    }
    public synchronized void setAccessoryMask(Object accessoryType, AccessoryMask mask) { featureCache.put(accessoryType, mask); }
    public static void setApplyDefault(boolean applyDefault) { Stylist.applyDefault = applyDefault; }
    private static boolean applyDefault;
    private static BeautyMode beautyMode;
    public void setApplyFlag(boolean p0) { this.fApplyFlag = p0; }
    public void setAutoApply(boolean p0) { this.fAutoApply = p0; }
    public static void setBeautyMode(BeautyMode mode) { beautyMode = mode; }
    public void setColors(List p0) { this.fColors = p0; }
    public void setDirty(boolean p0) { this.fDirty = p0; }
    public void setEarringsDisplayed(boolean p0) { this.fEarringsDisplayed = p0; }
    public static void setEditCenterData(DataEditCenter editCenter) { INSTANCE.editCenter = editCenter; }
    public void setEditing(boolean p0) { this.fEditing = p0; }
    /** Switches rendering of a feature off (or on again). */
    public void setEnabled(BeautyMode mode, boolean enabled) { if (enabled) disabledModes.remove(mode); else disabledModes.add(mode); }
    private final java.util.Set<BeautyMode> disabledModes = java.util.EnumSet.noneOf(BeautyMode.class);
    public void setEnabled(boolean p0) { this.fEnabled = p0; }
    public void setEyeWearDisplayed(boolean p0) { this.fEyeWearDisplayed = p0; }
    public void setEyeWearMask(Object p0) { this.fEyeWearMask = p0; }
    public void setEyeWearPreviewSelected(String item, boolean selected) { eyeWearItem = item; eyeWearPreviewSelected = selected; }
    private String eyeWearItem;
    private boolean eyeWearPreviewSelected;
    public void setHasWarp(boolean hasWarp) { fHasWarp = hasWarp; }
    /** A warp (reshape) is pending: the next apply goes through the reshaper task. */
    public boolean hasWarp() { return fHasWarp; }
    /** The face attributes of the photo being made up (skin and eye colour, skin type, age and gender). */
    public void setSkinColor(int color) { fSkinColor = color; }
    public void setEyeColor(int color) { fEyeColor = color; }
    public void setSkinType(int skinType, boolean userSet) { fSkinType = skinType; fSkinTypeUserSet = userSet; }
    public void setAgeAndGender(int age, int gender) { fAge = age; fGender = gender; }
    private int fSkinColor;
    private int fEyeColor;
    private int fSkinType;
    private boolean fSkinTypeUserSet;
    private int fAge;
    private int fGender;
    /** Whether the model of a pattern can be loaded: the pattern is stored. */
    public boolean isPatternLoaded(String patternId) { return PanelDataCenter.hasPattern(patternId); }
    /** The shine intensity of the hair colour. */
    public void a(float shine) { fShine = shine; }
    private float fShine;
    public void setIntensities(List p0) { this.fIntensities = p0; }
    public void setIntensity(int p0) { this.fIntensity = p0; }
    public void setLeftEarringMask(Object p0) { this.fLeftEarringMask = p0; }
    public void setLeftEarringVisible(String item, boolean visible) { earringItem = item; leftEarringVisible = visible; }
    public void setLeftPreviewSelected(String item, boolean selected) { earringItem = item; leftPreviewSelected = selected; }
    private String earringItem;
    private boolean leftEarringVisible;
    private boolean rightEarringVisible;
    private boolean leftPreviewSelected;
    private boolean rightPreviewSelected;
    public synchronized void setMask(String itemName, Object mask) { maskCache.put(itemName, mask); }
    public void setPalette(Object p0) { this.fPalette = p0; }
    public void setPaletteGuid(String p0) { this.fPaletteGuid = p0; }
    public void setPattern(Object pattern) { fPattern = pattern; }
    public void setRightEarringMask(Object p0) { this.fRightEarringMask = p0; }
    public void setRightEarringVisible(String item, boolean visible) { earringItem = item; rightEarringVisible = visible; }
    public void setRightPreviewSelected(String item, boolean selected) { earringItem = item; rightPreviewSelected = selected; }
    public void setShowPreview(boolean p0) { this.fShowPreview = p0; }
    /** The wig (and its pattern) loaded from the edit data, and whether the user adjusted it. */
    public void setUserAdjusted(String wigId, boolean adjusted) { this.wigId = wigId; wigUserAdjusted = adjusted; }
    /** A warp step ended (depth steps made) or the warp was cleared: the wig changed. */
    public void setWarpEnabled(boolean enabled, int depth) { warpState.setCount(enabled ? depth : 0); fHasWarp = enabled; wigModified = true; }
    public void setWigPalette(String wigId, String patternId) { this.wigId = wigId; wigPatternId = patternId; }
    private String wigId;
    private String wigPatternId;
    private boolean wigUserAdjusted;
    public void setWigPreviewState(Object state) { this.fWigPreviewState = state; }
    public void stopPendingTasks() { cancelPendingTasks(); }
    public ListenableFuture<BeautifierTaskInfo> submit(StylistRequest request) { return runRequest(request); }
    /** The key the stylist keeps an accessory item's state under: its SKU guid ("" for none). */
    public static String toItemGuid(String skuGuid) { return skuGuid == null ? "" : skuGuid; }
    /** The engine redraws the accessory: the bound edit is rendered again with it. */
    public void updateEyeWear() { refresh(); }
    /** A new face: the rendered look and the feature masks fitted to the old face are dropped. */
    public void updateFaceModel() { clearPreviewCache(); }
    public void updateFeatureMasks() { clearFeatureCache(); }
    public void updateLeftEarring() { refresh(); }
    public void updateRightEarring() { refresh(); }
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
    private FaceAlignmentData fAlignment;
    private PointF fFirstAnchor;
    private PointF fSecondAnchor;
    private int fPrimaryShape;
    private int fSecondaryShape;
    private boolean fApplyFlag;
    private boolean fAutoApply;
    private List fColors;
    private boolean fDirty;
    private boolean fEarringsDisplayed;
    private boolean fEditing;
    private boolean fEnabled;
    private boolean fEyeWearDisplayed;
    private Object fEyeWearMask;
    private boolean fHasWarp;
    private List fIntensities;
    private int fIntensity;
    private Object fLeftEarringMask;
    private Object fPalette;
    private String fPaletteGuid;
    private Object fPattern;
    private Object fRightEarringMask;
    private boolean fShowPreview;
    private Object fWigPreviewState;
    public static class ApplyTask {
        public static class Builder {
            private DataEditCenter fState;
            private BeautifierTaskInfo fTaskInfo;
            public Builder() { }
            public Builder(DataEditCenter state, BeautifierTaskInfo taskInfo) { this.fState = state; this.fTaskInfo = taskInfo; }
            /** The request that applies the edit state with the task. */
            public StylistRequest build() { return new StylistRequest(fState, fTaskInfo); }
            public Builder setBusyMessage(int p0) { this.fBusyMessage = p0; return this; }
            public Builder setCallback(Object p0) { this.fCallback = p0; return this; }
            public Builder setShowBusy(boolean p0) { this.fShowBusy = p0; return this; }
            private int fBusyMessage;
            private Object fCallback;
            private boolean fShowBusy;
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
            private DataEditCenter fState;
            private BeautifierTaskInfo fTaskInfo;
            public Builder() { }
            public Builder(DataEditCenter state, BeautifierTaskInfo taskInfo) { this.fState = state; this.fTaskInfo = taskInfo; }
            public StylistRequest build() { return new StylistRequest(fState, fTaskInfo); }
            public Builder setBusyMessage(int p0) { this.fBusyMessage = p0; return this; }
            public Builder setCallback(Object p0) { this.fCallback = p0; return this; }
            public Builder setExecutor(Object p0) { this.fExecutor = p0; return this; }
            public Builder setFeature(StylistFeature p0) { this.fFeature = p0; return this; }
            public Builder setForceApply(boolean p0) { this.fForceApply = p0; return this; }
            /** The apply comes from a live product page. */
            public Builder setFromProduct(boolean p0) { this.fFromProduct = p0; return this; }
            private boolean fFromProduct;
            public Builder setLightWeight(boolean p0) { this.fLightWeight = p0; return this; }
            public Builder setListener(Object p0) { this.fListener = p0; return this; }
            public Builder setMessage(int p0) { this.fMessage = p0; return this; }
            /** The preview mode the request renders in (Stylist.previewMode). */
            public Builder setMode(Object mode) { this.fMode = mode; return this; }
            /** The request applies to every face. */
            public Builder setApplyAll(boolean applyAll) { this.fApplyAll = applyAll; return this; }
            private Object fMode;
            private boolean fApplyAll;
            public Builder setNewSelection(boolean p0) { this.fNewSelection = p0; return this; }
            public Builder setPatternChanged(boolean p0) { this.fPatternChanged = p0; return this; }
            public Builder setPendingKey(Object p0) { this.fPendingKey = p0; return this; }
            public Builder setPreview(boolean p0) { this.fPreview = p0; return this; }
            public Builder setRebuild(boolean p0) { this.fRebuild = p0; return this; }
            public Builder setShowLoading(boolean p0) { this.fShowLoading = p0; return this; }
            public Builder setShowPanel(boolean p0) { this.fShowPanel = p0; return this; }
            public Builder setShowSaveButton(boolean p0) { this.fShowSaveButton = p0; return this; }
            public Builder setTask(Object p0) { this.fTask = p0; return this; }
            private int fBusyMessage;
            private Object fCallback;
            private Object fExecutor;
            private StylistFeature fFeature;
            private boolean fForceApply;
            private boolean fLightWeight;
            private Object fListener;
            private int fMessage;
            private boolean fNewSelection;
            private boolean fPatternChanged;
            private Object fPendingKey;
            private boolean fPreview;
            private boolean fRebuild;
            private boolean fShowLoading;
            private boolean fShowPanel;
            private boolean fShowSaveButton;
            private Object fTask;
        }
    }
    public static class WigInfo {
        private final boolean modified;
        WigInfo(boolean modified) { this.modified = modified; }
        public boolean isModified() { return modified; }
    }
}
