package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.graphics.Bitmap;
import android.graphics.PointF;
import com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData;
import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.engine.FaceData;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush.BlushPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows.EyebrowsPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyecolor.EyeColorPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeliner.EyelinerPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow.EyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.lipstick.LipstickPanel;
import java.util.List;

public class Stylist {
    public static Object a() { return null; }
    public Object apply() { return null; }
    public ListenableFuture<BeautifierTaskInfo> apply(StylistRequest request) { return runRequest(request); }
    public ListenableFuture<BeautifierTaskInfo> applyLook(StylistRequest request) { return runRequest(request); }
    public static Bitmap applyMakeup(Bitmap p0, FaceData p1) { return null; }
    public boolean applyTask(BeautifierTaskInfo p0) { return false; }
    public boolean applyWigChange(boolean p0) { return false; }
    public void beginAccessoryEdit() { }
    public Object bindDataEditCenter(DataEditCenter p0, int p1) { return null; }
    public Object cancelPendingTask() { return null; }
    public Object cancelPendingTasks() { return null; }
    public Object clear() { return null; }
    public static void clearCache() { }
    public Object clearFaces() { return null; }
    public Object clearFeatureCache() { return null; }
    public Object clearMaskCache() { return null; }
    public Object clearPreviewCache() { return null; }
    public Object clearSkuSelection() { return null; }
    public Object clearTasks() { return null; }
    public void clearWigPalette() { }
    public void clearWigPattern() { }
    public void clearWigWarp() { }
    public DataEditCenter2 copyEditCenter() { return null; }
    /** The effect level of the current palette, colours and intensity. */
    public EffectLevel createEffectLevel() { return new EffectLevel(null, null, fPaletteGuid, null, fColors, fIntensity); }
    public void endAccessoryEdit() { }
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
    public DataEditCenter.EarringsData getEarringsData() { return null; }
    public DataEditCenter2 getEditCenterSnapshot() { return null; }
    public EffectLevel getEffectLevel() { return createEffectLevel(); }
    public int getEyeContactRadius() { return 0; }
    public DataEditCenter.EyeWearData getEyeWearData() { return null; }
    public ListenableFuture<Bitmap> getImage() { return com.google.common.util.concurrent.Futures.immediateFailedFuture(new IllegalStateException("no makeup engine to render the image")); }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist getInstance() { return INSTANCE; }
    public int getIntensity() { return fIntensity; }
    public YMKPrimitiveData.Mask getMask(String p0) { return null; }
    /** The thumbnail of the current look: the rendered image (none without the makeup engine). */
    public ListenableFuture<Bitmap> getMyLookThumbnail(PermissionChecker p0) { return getImage(); }
    public Object getWarp() { return null; }
    /** The wig warp steps made so far. */
    public WarpState getWarpState() { return warpState; }
    private final WarpState warpState = new WarpState();

    /** How many warp steps the wig has. */
    public static class WarpState {
        private int count;
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }
    public WigInfo getWigInfo() { return null; }
    public void initDataEditCenter(DataEditCenter p0, int p1) { }
    public boolean isReady() { return false; }
    public void prepareApply() { }
    public static Bitmap processBitmap(Bitmap p0, boolean p1) { return null; }
    public Object refresh() { return null; }
    /** The before/after bitmap of an edit; the engine stand-in renders nothing, so the future fails. */
    public ListenableFuture<Bitmap> renderCompareBitmap(boolean showOriginal, DataEditCenter editCenter) { return com.google.common.util.concurrent.Futures.immediateFailedFuture(new IllegalStateException("no makeup engine to render the compare image")); }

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
    /** The engine redraws the layer (nothing to draw with the stand-in engine). */
    public void refreshHairBand() { }
    public void refreshHat() { }
    public void refreshNecklace() { }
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
    public ListenableFuture renderImage(PermissionChecker p0, boolean p1) { return null; }
    public void reset() { }
    public static void resetDefaults() { }
    public Object resetEffects() { return null; }
    public Object resetEyeSettings() { return null; }
    public Object resetHairSettings() { return null; }
    public Object resetMouthSettings() { return null; }
    public Object resetSkinSettings() { fSkinColor = 0; fSkinType = 0; fSkinTypeUserSet = false; return null; }
    public Object resetTask() { return null; }
    /** Runs a request on the makeup engine (here: nothing to render); the future gives the request's task back. */
    public ListenableFuture<BeautifierTaskInfo> runRequest(StylistRequest request) { return com.google.common.util.concurrent.Futures.immediateFuture(request == null ? null : request.taskInfo); }
    public Object setAccessoryMask(Object p0, AccessoryMask p1) { return null; }
    public static void setApplyDefault(boolean p0) { }
    public void setApplyFlag(boolean p0) { this.fApplyFlag = p0; }
    public void setAutoApply(boolean p0) { this.fAutoApply = p0; }
    public static void setBeautyMode(BeautyMode p0) { }
    public void setColors(List p0) { this.fColors = p0; }
    public void setDirty(boolean p0) { this.fDirty = p0; }
    public void setEarringsDisplayed(boolean p0) { this.fEarringsDisplayed = p0; }
    public static void setEditCenterData(DataEditCenter p0) { }
    public void setEditing(boolean p0) { this.fEditing = p0; }
    public void setEnabled(BeautyMode p0, boolean p1) { }
    public void setEnabled(boolean p0) { this.fEnabled = p0; }
    public void setEyeWearDisplayed(boolean p0) { this.fEyeWearDisplayed = p0; }
    public void setEyeWearMask(Object p0) { this.fEyeWearMask = p0; }
    public void setEyeWearPreviewSelected(String p0, boolean p1) { }
    public Object setHasWarp(boolean p0) { fHasWarp = p0; return null; }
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
    /** Whether the 3D model of a pattern is loaded; the engine stand-in loads none. */
    public boolean isPatternLoaded(String patternId) { return false; }
    /** The shine intensity of the hair colour. */
    public void a(float shine) { fShine = shine; }
    private float fShine;
    public void setIntensities(List p0) { this.fIntensities = p0; }
    public void setIntensity(int p0) { this.fIntensity = p0; }
    public void setLeftEarringMask(Object p0) { this.fLeftEarringMask = p0; }
    public void setLeftEarringVisible(String p0, boolean p1) { }
    public void setLeftPreviewSelected(String p0, boolean p1) { }
    public void setMask(String p0, Object p1) { }
    public void setPalette(Object p0) { this.fPalette = p0; }
    public void setPaletteGuid(String p0) { this.fPaletteGuid = p0; }
    public Object setPattern(Object p0) { return null; }
    public void setRightEarringMask(Object p0) { this.fRightEarringMask = p0; }
    public void setRightEarringVisible(String p0, boolean p1) { }
    public void setRightPreviewSelected(String p0, boolean p1) { }
    public void setShowPreview(boolean p0) { this.fShowPreview = p0; }
    public Object setUserAdjusted(String p0, boolean p1) { return null; }
    public Object setWarpEnabled(boolean p0, int p1) { return null; }
    public Object setWigPalette(String p0, String p1) { return null; }
    public Object setWigPreviewState(Object p0) { return null; }
    public Object stopPendingTasks() { return null; }
    public ListenableFuture<BeautifierTaskInfo> submit(StylistRequest request) { return runRequest(request); }
    public static String toItemGuid(String p0) { return null; }
    public void updateEyeWear() { }
    public Object updateFaceModel() { return null; }
    public Object updateFeatureMasks() { return null; }
    public void updateLeftEarring() { }
    public void updateRightEarring() { }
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
    public static class ApplyRequest {
        public static class Builder {
            public void onSeriesChange(SkuUnit p0, SkuMetadata p1, boolean p2) { }
            public Object useDefaults() { return null; }
        }
    }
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
            public Builder(EyebrowsPanel p0) { }
            public Builder(EyeColorPanel p0) { }
            public Builder(EyeShadowPanel p0) { }
            public Builder(BlushPanel p0) { }
            public Builder(FaceContourPanel p0) { }
            public Builder(EyelinerPanel p0) { }
            public Builder(LipstickPanel p0) { }
            public void a() { }
            public Object a(String p0) { return null; }
            public Object a(int p0) { return null; }
            public Object bindSeekBar(int p0, SeekBarUnit p1) { return null; }
            public StylistRequest build() { return new StylistRequest(fState, fTaskInfo); }
            public void onSeriesChange(SkuUnit2 p0, SkuMetadata p1, boolean p2) { }
            public Builder setBusyMessage(int p0) { this.fBusyMessage = p0; return this; }
            public Builder setCallback(Object p0) { this.fCallback = p0; return this; }
            public Builder setColorIntensity(int p0) { this.fColorIntensity = p0; return this; }
            public Builder setExecutor(Object p0) { this.fExecutor = p0; return this; }
            public Builder setFeature(StylistFeature p0) { this.fFeature = p0; return this; }
            public Builder setForceApply(boolean p0) { this.fForceApply = p0; return this; }
            /** The apply comes from a live product page. */
            public Builder setFromProduct(boolean p0) { this.fFromProduct = p0; return this; }
            private boolean fFromProduct;
            public Builder setIntensity(int p0) { this.fIntensity = p0; return this; }
            public Builder setLightWeight(boolean p0) { this.fLightWeight = p0; return this; }
            public Builder setListener(Object p0) { this.fListener = p0; return this; }
            public Builder setMessage(int p0) { this.fMessage = p0; return this; }
            /** The preview mode the request renders in (Stylist.previewMode). */
            public Builder setMode(Object mode) { this.fMode = mode; return this; }
            /** The request applies to every face. */
            public Builder setApplyAll(boolean applyAll) { this.fApplyAll = applyAll; return this; }
            private Object fMode;
            private boolean fApplyAll;
            public Builder setMetadataListener(Object p0) { this.fMetadataListener = p0; return this; }
            public Builder setNewSelection(boolean p0) { this.fNewSelection = p0; return this; }
            public Builder setOnDismissListener(Object p0) { this.fOnDismissListener = p0; return this; }
            public Builder setOnSeriesChangeListener(Object p0) { this.fOnSeriesChangeListener = p0; return this; }
            public Builder setOpacity(int p0) { this.fOpacity = p0; return this; }
            public Builder setPatternChanged(boolean p0) { this.fPatternChanged = p0; return this; }
            public Builder setPendingKey(Object p0) { this.fPendingKey = p0; return this; }
            public Builder setPreview(boolean p0) { this.fPreview = p0; return this; }
            public Builder setRebuild(boolean p0) { this.fRebuild = p0; return this; }
            public Builder setSeriesChangeListener(Object p0) { this.fSeriesChangeListener = p0; return this; }
            public Builder setShowLoading(boolean p0) { this.fShowLoading = p0; return this; }
            public Builder setShowPanel(boolean p0) { this.fShowPanel = p0; return this; }
            public Builder setShowSaveButton(boolean p0) { this.fShowSaveButton = p0; return this; }
            public Builder setSkuSelectedCondition(Object p0) { this.fSkuSelectedCondition = p0; return this; }
            public Builder setTask(Object p0) { this.fTask = p0; return this; }
            public Object useDefaults() { return null; }
            private int fBusyMessage;
            private Object fCallback;
            private int fColorIntensity;
            private Object fExecutor;
            private StylistFeature fFeature;
            private boolean fForceApply;
            private int fIntensity;
            private boolean fLightWeight;
            private Object fListener;
            private int fMessage;
            private Object fMetadataListener;
            private boolean fNewSelection;
            private Object fOnDismissListener;
            private Object fOnSeriesChangeListener;
            private int fOpacity;
            private boolean fPatternChanged;
            private Object fPendingKey;
            private boolean fPreview;
            private boolean fRebuild;
            private Object fSeriesChangeListener;
            private boolean fShowLoading;
            private boolean fShowPanel;
            private boolean fShowSaveButton;
            private Object fSkuSelectedCondition;
            private Object fTask;
        }
    }
    public static class WigInfo {
        public boolean isModified() { return false; }
    }
}
