package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.google.common.collect.ImmutableList;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetUploadData.Pattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.State;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataEditCenter {
    public DataEditCenter() { }
    public DataEditCenter(DataEditCenter p0) { }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyebrowData a() { return null; }
    public void a(EyebrowData p0) { }
    public void a(Object p0, Object p1) { }
    public boolean canUndo() { return false; }
    public Map<? extends String,? extends String> collectFeatureValues(Object p0, String p1) { return new HashMap<>(); }
    public void copySpecificSetting(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter p0, boolean p1, boolean p2) { }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter fromLook(Object p0, com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter p1) { return null; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter fromLook(String p0, Object p1) { return null; }
    public PositionedEffectData getAccessoryState() { return null; }
    public List<BeautyMode> getAppliedEffects() { return new ArrayList<>(); }
    /** The guid of the applied look (null when none). */
    public String getAppliedLook() { return getLookGuid(); }
    /** The beauty modes the edit data applies. */
    public List<BeautyMode> getBeautyModes() { return getAppliedEffects(); }
    public boolean getBlemishRemoval() { return fBlemishRemoval; }
    public EffectLevel getBlush() { return null; }
    public BeautyMode getBlushSetting() { return null; }
    public FaceContourData getContour() { return null; }
    public Object getCurrentFeatureData() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter getCurrentState() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.DoubleEyelidData getDoubleEyelid() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.DoubleEyelidData getDoubleEyelidData() { return null; }
    public BeautyMode getDoubleEyelidSetting() { return null; }
    public PositionedEffectData getEarrings() { return null; }
    public BeautyMode getEarringsSetting() { return null; }
    public Object getEditContext() { return null; }
    public MakeupEditData getEditData() { return fEditData; }
    /** The saved hair-dye fine-tune mask id (-1000 = none). */
    public int q() { return fHairDyeMaskId; }
    public void b(int maskId) { this.fHairDyeMaskId = maskId; }
    private int fHairDyeMaskId = -1000;
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditSessionData getEditSessionData() { return null; }
    public Object getEditSettings() { return null; }
    public Object getEditSource() { return null; }
    public Object getEditedState() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getEffect(BeautyMode p0) { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getEffectLevel() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getEffectLevel(BeautyMode p0) { return null; }
    public String getExportInfo() { return null; }
    public int getEyeBagValue() { return 0; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeContactData getEyeContact() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeContactData getEyeContactData() { return null; }
    public BeautyMode getEyeContactSetting() { return null; }
    public int getEyeEnlargerValue() { return fEyeEnlargerValue; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditItem getEyeLash() { return null; }
    public EffectLevel getEyeLashes() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditItem getEyeLid() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditItem getEyeLine() { return null; }
    public EffectLevel getEyeLiner() { return null; }
    public BeautyMode getEyeLinerSetting() { return null; }
    public EffectLevel getEyeLines() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeShadowData getEyeShadow() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeShadowData getEyeShadowData() { return null; }
    public BeautyMode getEyeShadowSetting() { return null; }
    public int getEyeSparkleValue() { return fEyeSparkleValue; }
    public PositionedEffectData getEyeWear() { return null; }
    public EyebrowData getEyebrow() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyebrowData getEyebrowData() { return null; }
    public BeautyMode getEyebrowsSetting() { return null; }
    public BeautyMode getEyelashesSetting() { return null; }
    public BeautyMode getEyewearSetting() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditSessionData getFaceArt() { return null; }
    public EditSessionData getFaceArtData() { return fFaceArtData; }
    public BeautyMode getFaceArtSetting() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.FaceContourData getFaceContour() { return null; }
    public FaceContourData getFaceContourData() { return null; }
    public BeautyMode getFaceContourSetting() { return null; }
    public Object getFaceData() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.FaceContourData getFaceHighlight() { return null; }
    public int getFaceReshaperValue() { return fFaceReshaperValue; }
    public EditItem getFifthAccessory() { return null; }
    public EditItem getFirstAccessory() { return null; }
    public BeautyMode getFoundationSetting() { return null; }
    public EffectLevel getGeneralColor(BeautyMode p0) { return null; }
    public PositionedEffectData getHairBand() { return null; }
    public PositionedEffectData getHairBandData() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.StyleData getHairDye() { return null; }
    public StyleData getHairDyeData() { return fHairDyeData; }
    public BeautyMode getHairDyeSetting() { return null; }
    public BeautyMode getHairbandSetting() { return null; }
    public PositionedEffectData getHat() { return null; }
    public PositionedEffectData getHatData() { return null; }
    public BeautyMode getHatSetting() { return null; }
    public FaceContourData getHighlight() { return null; }
    public FaceContourData getHighlightData() { return fHighlightData; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getItemData(BeautyMode p0) { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.FaceContourData getLeftFaceContour() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getLevel() { return null; }
    public EffectLevel getLipstick() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.MakeupEditData getLipstickData() { return null; }
    public Object getLipstickEffect() { return null; }
    public BeautyMode getLipstickSetting() { return null; }
    public String getLookGuid() { return fLookGuid == null ? null : fLookGuid.toString(); }
    public String getLookId() { return null; }
    public Object getLookState() { return null; }
    public int getLuid() { return fLuid; }
    public Object getMakeupSettings() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditSessionData getMustache() { return null; }
    public BeautyMode getMustacheSetting() { return null; }
    public PositionedEffectData getNecklace() { return null; }
    public PositionedEffectData getNecklaceData() { return null; }
    public BeautyMode getNecklaceSetting() { return null; }
    public int getNoseValue() { return fNoseValue; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter getQuickLaunchData() { return null; }
    public List<BeautyMode> getQuickLaunchModes() { return new ArrayList<>(); }
    public boolean getRedEyeRemoval() { return fRedEyeRemoval; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.FaceContourData getRightFaceContour() { return null; }
    public EditItem getSecondAccessory() { return null; }
    public Object getSettings() { return null; }
    public int getShineRemoval() { return 0; }
    public int getSkinSmoother() { return 0; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.SkinTonerData getSkinToner() { return null; }
    public SkuMetadata getSku() { return null; }
    public List<Long> getSkuIds() { return new ArrayList<>(); }
    public PositionedEffectData getSkuPanelState() { return null; }
    public State getState() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.StyleData getStyle() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.StyleData getStyleData() { return null; }
    public int getTeethWhitener() { return fTeethWhitener; }
    public EditItem getThirdAccessory() { return null; }
    public String getThumbKey() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter getVisibleData() { return this; }
    public List<BeautyMode> getVisibleModes() { return new ArrayList<>(); }
    public WigData getWig() { return null; }
    public WigData getWigData() { return fWigData; }
    public BeautyMode getWigSetting() { return null; }
    public boolean hasCustomEdits() { return false; }
    public static boolean hasEdits(BeautyMode p0) { return false; }
    public static boolean hasEffect(BeautyMode p0) { return false; }
    public boolean hasMultipleLooks() { return false; }
    public boolean isAutoSaved() { return false; }
    public boolean isBeautifyApplied(BeautyMode p0) { return false; }
    public boolean isEnabled() { return false; }
    public boolean isLaunchWindowOpen() { return false; }
    public boolean isLookApplied() { return fLookGuid != null; }
    public boolean isLookFileReady() { return false; }
    public boolean isLookSavable() { return false; }
    public boolean isMakeupApplied(BeautyMode p0) { return false; }
    public static boolean isQuickLaunchSupported(BeautyMode p0) { return false; }
    public boolean isRemovalApplied(BeautyMode p0) { return false; }
    public boolean isSaveToLook() { return fSaveToLook; }
    public boolean isSavedToLook() { return fSavedToLook; }
    public void loadLook(Object p0, Object p1) { }
    public void setAutoSaved(Object p0) { this.fAutoSaved = p0; }
    public void setBlemishRemoval(boolean p0) { this.fBlemishRemoval = p0; }
    public void setBlushData(EffectLevel p0) { this.fBlushData = p0; }
    public void setContourData(FaceContourData p0) { this.fContourData = p0; }
    public void setDoubleEyelidData(DoubleEyelidData p0) { this.fDoubleEyelidData = p0; }
    public void setEarringsData(EarringsData p0) { this.fEarringsData = p0; }
    public void setEditData(MakeupEditData p0) { this.fEditData = p0; }
    public void setEditSessionData(EditSessionData p0) { this.fEditSessionData = p0; }
    public Object setEditing(boolean p0) { return null; }
    public void setEffectLevel(EffectLevel p0) { this.fEffectLevel = p0; }
    public void setEyeBagValue(float p0) { this.fEyeBagValue = p0; }
    public void setEyeContact(EyeContactData p0) { this.fEyeContact = p0; }
    public void setEyeContactData(EyeContactData p0) { this.fEyeContactData = p0; }
    public void setEyeEnlargerIntensity(Object p0) { this.fEyeEnlargerIntensity = p0; }
    public void setEyeEnlargerValue(int p0) { this.fEyeEnlargerValue = p0; }
    public void setEyeLashesData(EffectLevel p0) { this.fEyeLashesData = p0; }
    public void setEyeLinerData(EffectLevel p0) { this.fEyeLinerData = p0; }
    public void setEyeShadowData(EyeShadowData p0) { this.fEyeShadowData = p0; }
    public void setEyeSparkleValue(int p0) { this.fEyeSparkleValue = p0; }
    public void setEyeWearData(EyeWearData p0) { this.fEyeWearData = p0; }
    public void setEyebrowData(EyebrowData p0) { this.fEyebrowData = p0; }
    public void setFaceArtData(EditSessionData p0) { this.fFaceArtData = p0; }
    public void setFaceContour(FaceContourData p0) { this.fFaceContour = p0; }
    public void setFaceHighlight(FaceContourData p0) { this.fFaceHighlight = p0; }
    public void setFaceReshaperIntensity(Object p0) { this.fFaceReshaperIntensity = p0; }
    public void setFaceReshaperValue(int p0) { this.fFaceReshaperValue = p0; }
    public void setHairBandData(HairBandData p0) { this.fHairBandData = p0; }
    public Object setHairBandData(HairBandEffectData p0) { return null; }
    public void setHairDyeData(StyleData p0) { this.fHairDyeData = p0; }
    public void setHasLook(boolean p0) { this.fHasLook = p0; }
    public void setHatData(HatData p0) { this.fHatData = p0; }
    public Object setHatData(HatEffectData p0) { return null; }
    public void setHighlightData(FaceContourData p0) { this.fHighlightData = p0; }
    public void setIntensity(int p0) { this.fIntensity = p0; }
    public void setLevel(EffectLevel p0) { this.fLevel = p0; }
    public void setLipstickData(MakeupEditData p0) { this.fLipstickData = p0; }
    public void setLookGuid(Object p0) { this.fLookGuid = p0; }
    public void setLookIntensity(Object p0) { this.fLookIntensity = p0; }
    public void setLookSaved(boolean p0) { this.fLookSaved = p0; }
    public void setLuid(int p0) { this.fLuid = p0; }
    public void setModified(boolean p0) { this.fModified = p0; }
    public void setNecklaceData(NecklaceData p0) { this.fNecklaceData = p0; }
    public Object setNecklaceData(NecklaceEffectData p0) { return null; }
    public void setNoseValue(int p0) { this.fNoseValue = p0; }
    public void setPending(boolean p0) { this.fPending = p0; }
    public void setRedEyeRemoval(boolean p0) { this.fRedEyeRemoval = p0; }
    public void setSaveToLook(boolean p0) { this.fSaveToLook = p0; }
    public void setSavedLookName(String p0) { this.fSavedLookName = p0; }
    public void setSavedToLook(boolean p0) { this.fSavedToLook = p0; }
    public void setShineRemoval(float p0) { this.fShineRemoval = p0; }
    public void setSkinSmoother(float p0) { this.fSkinSmoother = p0; }
    public void setSkinToner(SkinTonerData p0) { this.fSkinToner = p0; }
    public void setSkinTonerData(SkinTonerData p0) { this.fSkinTonerData = p0; }
    public void setSmoothStrength(float p0) { this.fSmoothStrength = p0; }
    public void setStrength(float p0) { this.fStrength = p0; }
    public void setStyleData(StyleData p0) { this.fStyleData = p0; }
    public void setTeethWhitener(int p0) { this.fTeethWhitener = p0; }
    public void setToneStrength(Object p0) { this.fToneStrength = p0; }
    public Object setWarp(Object p0) { return null; }
    public Object setWigData(WigData p0) { return null; }
    public boolean shouldSkipLookUpload() { return false; }
    public Object w() { return null; }
    public static Iterable<BeautyMode> EDIT_MODES;
    private Object fAutoSaved;
    private boolean fBlemishRemoval;
    private EffectLevel fBlushData;
    private FaceContourData fContourData;
    private DoubleEyelidData fDoubleEyelidData;
    private EarringsData fEarringsData;
    private MakeupEditData fEditData;
    private EditSessionData fEditSessionData;
    private boolean fEditing;
    private EffectLevel fEffectLevel;
    private float fEyeBagValue;
    private EyeContactData fEyeContact;
    private EyeContactData fEyeContactData;
    private Object fEyeEnlargerIntensity;
    private int fEyeEnlargerValue;
    private EffectLevel fEyeLashesData;
    private EffectLevel fEyeLinerData;
    private EyeShadowData fEyeShadowData;
    private int fEyeSparkleValue;
    private EyeWearData fEyeWearData;
    private EyebrowData fEyebrowData;
    private EditSessionData fFaceArtData;
    private FaceContourData fFaceContour;
    private FaceContourData fFaceHighlight;
    private Object fFaceReshaperIntensity;
    private int fFaceReshaperValue;
    private HairBandData fHairBandData;
    private StyleData fHairDyeData;
    private boolean fHasLook;
    private HatData fHatData;
    private FaceContourData fHighlightData;
    private int fIntensity;
    private EffectLevel fLevel;
    private MakeupEditData fLipstickData;
    private Object fLookGuid;
    private Object fLookIntensity;
    private boolean fLookSaved;
    private int fLuid;
    private boolean fModified;
    private NecklaceData fNecklaceData;
    private int fNoseValue;
    private boolean fPending;
    private boolean fRedEyeRemoval;
    private boolean fSaveToLook;
    private String fSavedLookName;
    private boolean fSavedToLook;
    private float fShineRemoval;
    private float fSkinSmoother;
    private SkinTonerData fSkinToner;
    private SkinTonerData fSkinTonerData;
    private float fSmoothStrength;
    private float fStrength;
    private StyleData fStyleData;
    private int fTeethWhitener;
    private Object fToneStrength;
    private Object fWarp;
    private WigData fWigData;
    public static class BaseEditData {
        public int getIntensity() { return 0; }
        public String getPaletteGuid() { return null; }
        public String getPatternGuid() { return null; }
    }
    public static class DoubleEyelidData extends EffectLevel {
        public DoubleEyelidData() { }
        public DoubleEyelidData(String p0, float p1, Object color) { this.color = color instanceof PrimitiveColor ? (PrimitiveColor) color : null; }
        public DoubleEyelidData(int p0) { }
        private PrimitiveColor color;
        /** The eyelid's colour (null when none was given). */
        public PrimitiveColor getColor() { return color; }
    }
    public static class EarringsData extends EffectLevel {
        public EarringsData() { }
        public EarringsData(SkuMetadata p0, String p1, Object p2, Object p3, boolean p4, boolean p5, boolean p6, boolean p7) { }
        public EarringsData(SkuMetadata p0, String p1, AccessoryMask p2, AccessoryMask p3, boolean p4, boolean p5, boolean p6, boolean p7) { }
    }
    /** Every edit item is a base edit: intensity, palette and pattern. */
    public static class EditItem extends BaseEditData {
        public List<YMKPrimitiveData.PrimitiveColor> getColors() { return new ArrayList<>(); }
        public int getCurvature() { return 0; }
        public int getDefinition() { return 0; }
        public int getHiddenIntensity() { return 0; }
        public int getIntensity() { return 0; }
        public String getPaletteGuid() { return null; }
        public String getPatternGuid() { return null; }
        public int getPositionX() { return 0; }
        public int getPositionY() { return 0; }
        public SkuMetadata getSku() { return null; }
        public String getStyleGuid() { return null; }
        public int getThickness() { return 0; }
        public boolean isSame(EditItem p0) { return false; }
        public boolean isShapeEnabled() { return false; }
        public Object setRightSpecific(Object p0) { return null; }
        public Object setSpecific(Object p0) { return null; }
        private Object fRightSpecific;
        private Object fSpecific;
    }
    public static class EditSessionData extends EditItem {
        public void addPatternGuid(Object p0) { }
        private final Map<String, PrimitiveColor> fColors = new java.util.LinkedHashMap<>();
        /** The colour of one pattern id (null when none). */
        public PrimitiveColor getColor(String id) { return fColors.get(id); }
        /** The pattern ids of the session. */
        public java.util.Collection<String> getKeys() { return fColors.keySet(); }
        public List<String> getPatternGuids() { return new ArrayList<>(); }
        public List<String> getPatternIds() { return new ArrayList<>(); }
        public void setPatternIds(List p0) { this.fPatternIds = p0; }
        private List fPatternIds;
    }
    public static class EffectLevel extends EditItem {
        public EffectLevel() { }
        public EffectLevel(SkuMetadata p0, String p1, String p2, Object p3, List p4, int p5) { }
        public EffectLevel(EffectLevel p0) { }
        public EffectLevel(SkuMetadata p0) { }
        /** An effect with its pattern, palette, sub-palette, style name, colours and intensity. */
        public EffectLevel(SkuMetadata sku, String patternGuid, String paletteGuid, Object subPalette, String styleName, List colors, int intensity) {
            this(sku, patternGuid, paletteGuid, subPalette, colors, intensity);
            this.fPatternGuid = patternGuid;
            this.fPaletteGuid = paletteGuid;
            this.fStyle = styleName;
            this.fColors = colors;
            this.fIntensity = intensity;
        }
        /** The item (SKU) the effect comes from. */
        public SkuMetadata getItemInfo() { return getSku(); }
        public String getBlendName() { return null; }
        public String getColorId() { return null; }
        public List<YMKPrimitiveData.PrimitiveColor> getColorList() { return fColors == null ? new ArrayList<>() : fColors; }
        /** The accessory's mask (null = no mask). */
        public YMKPrimitiveData.Mask getMask() { return fMask; }
        public void setMask(YMKPrimitiveData.Mask mask) { this.fMask = mask; }
        private YMKPrimitiveData.Mask fMask;
        public String getGuid() { return null; }
        public String getId() { return null; }
        public String getItemGuid() { return null; }
        public String getPaletteId() { return null; }
        public String getPatternId() { return null; }
        public String getSkuId() { return null; }
        public SkuMetadata getSkuMetadata() { return null; }
        public String getSkuSetId() { return null; }
        public Object getStyle() { return fStyle; }
        public String getSubPaletteName() { return null; }
        public String getTemplatePath() { return null; }
        public boolean sameAs(EffectLevel p0) { return false; }
        public void setColor(Object p0) { this.fColor = p0; }
        public void setColors(List p0) { this.fColors = p0; }
        public void setIntensity(int p0) { this.fIntensity = p0; }
        public void setPaletteGuid(String p0) { this.fPaletteGuid = p0; }
        public void setPatternGuid(String p0) { this.fPatternGuid = p0; }
        public void setSkuSetGuid(String p0) { this.fSkuSetGuid = p0; }
        public void setStyle(Object p0) { this.fStyle = p0; }
        private Object fColor;
        private List fColors;
        private int fIntensity;
        private String fPaletteGuid;
        private String fPatternGuid;
        private String fSkuSetGuid;
        private Object fStyle;
    }
    public static class EyeContactData extends EffectLevel {
        public EyeContactData() { }
        public EyeContactData(SkuMetadata p0, String p1, String p2, List p3, float p4, float p5) { }
        public EyeContactData(Object p0, String p1, String p2, List p3, float p4, float p5) { }
        public float getColorIntensity() { return 0f; }
        public int getCount() { return 0; }
        public Object getDensity() { return null; }
        public float getOpacity() { return fOpacity; }
        public int getRadius() { return 0; }
        public void setColorIntensity(float p0) { this.fColorIntensity = p0; }
        public void setOpacity(float p0) { this.fOpacity = p0; }
        private float fColorIntensity;
        private float fOpacity;
    }
    public static class EyeShadowData extends EffectLevel {
        public EyeShadowData() { }
        public EyeShadowData(SkuMetadata sku, List colorItems) { this.fColorItems = colorItems; }
        public List<EyeShadowColor> getColorItems() { return fColorItems == null ? new ArrayList<>() : fColorItems; }
        public List<EyeShadowColor> getColorSettings() { return fColorSettings == null ? new ArrayList<>() : fColorSettings; }
        public List<EyeShadowColor> getEyeShadowColors() { return getColorItems(); }
        public boolean isEnabled() { return false; }
        public boolean isSame(EyeShadowData p0) { return false; }
        public void setColorItems(List p0) { this.fColorItems = p0; }
        public void setColorSettings(List p0) { this.fColorSettings = p0; }
        public List<PrimitiveColor> toPrimitiveColors() { return new ArrayList<>(); }
        private List fColorItems;
        private List fColorSettings;
        /** One eye shadow colour: its pattern and palette, the colour's index and position, and its colours. */
        public static class EyeShadowColor {
            private final String patternGuid;
            private final String paletteGuid;
            private final int colorIndex;
            private final int position;
            private final List<PrimitiveColor> colors;
            public EyeShadowColor() { this(null, null, 0, 0, null); }
            public EyeShadowColor(String patternGuid, String paletteGuid, int colorIndex, int position, List<PrimitiveColor> colors) {
                this.patternGuid = patternGuid;
                this.paletteGuid = paletteGuid;
                this.colorIndex = colorIndex;
                this.position = position;
                this.colors = colors == null ? new ArrayList<>() : new ArrayList<>(colors);
            }
            public int getColorIndex() { return colorIndex; }
            public String getColorPath() { return null; }
            public List<PrimitiveColor> getColors() { return colors; }
            public Object getGloss() { return null; }
            public String getKey() { return patternGuid + "_" + paletteGuid + "_" + colorIndex; }
            public String getName() { return null; }
            public Object getOrder() { return null; }
            public String getPaletteGuid() { return paletteGuid; }
            public String getPatternGuid() { return patternGuid; }
            public int getPosition() { return position; }
            public int getStrength() { return 0; }
            public boolean isSame(EyeShadowColor other) { return other != null && getKey().equals(other.getKey()) && position == other.position; }
        }
    }
    public static class EyeWearData extends EffectLevel {
        public EyeWearData() { }
        public EyeWearData(SkuMetadata p0, String p1, Object p2, boolean p3) { }
        public EyeWearData(SkuMetadata p0, String p1, AccessoryMask p2, boolean p3) { }
    }
    public static class EyebrowData extends EffectLevel {
        public EyebrowData() { }
        public EyebrowData(SkuMetadata p0, String p1, String p2, List<PrimitiveColor> p3, float intensity, int offset) {
            this.fColorIntensity = intensity;
            this.fOffset = offset;
        }
        public EyebrowData(SkuMetadata sku, String pattern, String palette, List<PrimitiveColor> colors, float intensity, int arch, int thickness,
                int hue, int saturation, int offset, int styleIndex, int left, int right, boolean leftFlag, boolean rightFlag) {
            this(sku, pattern, palette, colors, intensity, offset);
            this.fArch = arch;
            this.fThickness = thickness;
            this.fHue = hue;
            this.fSaturation = saturation;
            this.fStyleIndex = styleIndex;
            this.fLeft = left;
            this.fRight = right;
            this.fLeftFlag = leftFlag;
            this.fRightFlag = rightFlag;
        }
        private float fColorIntensity = -1f;
        private int fOffset;
        private int fThickness;
        private int fHue;
        private int fSaturation;
        private int fStyleIndex = -1;
        private int fLeft;
        private int fRight;
        private boolean fLeftFlag;
        private boolean fRightFlag;
        /** The 3D offset. */
        public int a() { return fOffset; }
        public String aa_() { return null; }
        public String af_() { return null; }
        public List ah_() { return new ArrayList<>(); }
        /** The hue. */
        public int b() { return fHue; }
        public void b(List p0) { }
        public void b(float p0) { }
        /** The saturation. */
        public int c() { return fSaturation; }
        public int c(int p0) { return 0; }
        public void d(Object p0) { }
        public void e(Object p0) { }
        public void f(Object p0) { }
        /** The thickness. */
        public int g() { return fThickness; }
        public int getAngle() { return 0; }
        public int getArch() { return fArch; }
        public PrimitiveColor getColor() { return null; }
        public int getEyelashes() { return 0; }
        public Object getHeadX() { return null; }
        public Object getHeadY() { return null; }
        public int getLegacyTilt() { return 0; }
        public int getLength() { return 0; }
        public String getMaskPath() { return null; }
        public int getMode() { return fMode; }
        public int getOpacity() { return Math.round(fColorIntensity); }
        public Pattern getPattern() { return null; }
        public Object getPeakX() { return null; }
        public int getPosition() { return fPosition; }
        public Object getSource() { return null; }
        public int getSpacing() { return fSpacing; }
        public Object getTailX() { return null; }
        public Object getTailY() { return null; }
        public int getTilt() { return fTilt; }
        public int getWidth() { return 0; }
        /** The arch. */
        public int h() { return fArch; }
        /** The offset. */
        public int i() { return fOffset; }
        public boolean isApplied() { return false; }
        public boolean isHidden() { return false; }
        public boolean isNewMode() { return false; }
        /** The style index. */
        public int j() { return fStyleIndex; }
        /** Whether the left brow value is set. */
        public boolean k() { return fLeftFlag; }
        /** Whether the right brow value is set. */
        public boolean l() { return fRightFlag; }
        public boolean m() { return false; }
        /** The left brow position. */
        public int n() { return fLeft; }
        /** The right brow position. */
        public int o() { return fRight; }
        /** The colour intensity (-1 = none). */
        public float r() { return fColorIntensity; }
        public void setArch(int p0) { this.fArch = p0; }
        public void setIntensity(float p0) { this.fIntensity = p0; }
        public void setMode(int p0) { this.fMode = p0; }
        public void setModeLevel(int p0) { this.fModeLevel = p0; }
        public void setPosition(int p0) { this.fPosition = p0; }
        public void setSpacing(int p0) { this.fSpacing = p0; }
        public void setTilt(int p0) { this.fTilt = p0; }
        private int fArch;
        private float fIntensity;
        private int fMode;
        private int fModeLevel;
        private int fPosition;
        private int fSpacing;
        private int fTilt;
    }
    public static class FaceContourData extends EffectLevel {
        public FaceContourData() { }
        public FaceContourData(SkuMetadata p0, String p1, String p2, Object p3, String p4, String p5, int p6, int p7) { }
        /** A live contour layer: its pattern, palette, colours, intensity, contour mode and the colour and shape indexes. */
        public FaceContourData(SkuMetadata sku, String patternGuid, String paletteGuid, List<PrimitiveColor> colors, int intensity, String contourMode, int colorIndex, int shapeIndex) {
            this.fColors = colors == null ? null : new ArrayList<>(colors);
        }
        public int getColorIndex() { return 0; }
        public int getSelectedIndex() { return 0; }
        public Object getShape() { return null; }
        public String getSkuItemGuid() { return null; }
        public Object getSkuType() { return null; }
        public String getSubPaletteGuid() { return null; }
        public int getWidth() { return 0; }
        public boolean isSame(FaceContourData p0) { return false; }
        public void setColors(ArrayList p0) { this.fColors = p0; }
        private ArrayList fColors;
    }
    public static class HairBandData extends EffectLevel {
        public HairBandData() { }
        public HairBandData(SkuMetadata p0, String p1, Object p2, boolean p3) { }
        public String getTemplateName() { return null; }
        public boolean isVisible() { return false; }
        public Object setSource(String p0) { return null; }
        private String fSource;
    }
    public static class HairBandEffectData extends EffectLevel {
        public HairBandEffectData() { }
        public HairBandEffectData(SkuMetadata p0, String p1, AccessoryMask p2, boolean p3) { }
    }
    public static class HatData extends EffectLevel {
        public HatData() { }
        public HatData(SkuMetadata p0, String p1, Object p2, boolean p3) { }
        public String getTemplateName() { return null; }
        public boolean isVisible() { return false; }
        public Object setSource(String p0) { return null; }
        private String fSource;
    }
    public static class HatEffectData extends EffectLevel {
        public HatEffectData() { }
        public HatEffectData(SkuMetadata p0, String p1, AccessoryMask p2, boolean p3) { }
    }
    public static class LipstickEffectSettings {
        public LipstickEffectSettings() { }
        public LipstickEffectSettings(Object p0, Object p1, Object p2, int p3) { }
        public LipstickEffectSettings(Object p0, int p1, Object p2, Object p3) { }
    }
    public static class MakeupEditData extends EffectLevel {
        public MakeupEditData() { }
        public MakeupEditData(SkuMetadata p0, String p1, String p2, String p3, List p4, Object p5, Object p6, LipstickEffectSettings p7) { }
        public static PatternInfoDao.YmkLipstick.MakeupColorData createColorData(int p0, int p1, int p2, int p3, int p4, int p5, int p6) { return null; }
        public MakeupColorData getColorData() { return null; }
        public Object setEffectSettings(LipstickEffectSettings p0) { return null; }
        public void setGloss(Object p0) { this.fGloss = p0; }
        public void setLipStyle(Object p0) { this.fLipStyle = p0; }
        public void setTextureLevel(int p0) { this.fTextureLevel = p0; }
        private LipstickEffectSettings fEffectSettings;
        private Object fGloss;
        private Object fLipStyle;
        private int fTextureLevel;
    }
    public static class NecklaceData extends EffectLevel {
        public NecklaceData() { }
        public NecklaceData(SkuMetadata p0, String p1, Object p2, boolean p3) { }
        public String getTemplateName() { return null; }
        public boolean isVisible() { return false; }
        public Object setSource(String p0) { return null; }
        private String fSource;
    }
    public static class NecklaceEffectData extends EffectLevel {
        public NecklaceEffectData() { }
        public NecklaceEffectData(SkuMetadata p0, String p1, AccessoryMask p2, boolean p3) { }
    }
    public static class PositionedEffectData extends EffectLevel {
        public YMKPrimitiveData.Effect.Position getPosition() { return null; }
        public String getSkuGuid() { return fSkuGuid; }
        public String getTemplateName() { return null; }
        public Object getVariant() { return null; }
        public boolean hasEffect() { return false; }
        public boolean isLeftEarringVisible() { return false; }
        public boolean isLeftPreviewSelected() { return false; }
        public boolean isPreviewSelected() { return false; }
        public boolean isRightEarringVisible() { return false; }
        public boolean isRightPreviewSelected() { return false; }
        public boolean isVisible() { return false; }
        public Object setSkuGuid(String p0) { return null; }
        public Object setSource(String p0) { return null; }
        private String fSkuGuid;
        private String fSource;
    }
    public static class SkinTonerData extends EffectLevel {
        public SkinTonerData() { }
        public SkinTonerData(SkuMetadata p0, String p1, Object p2, int p3, YMKPrimitiveData.FoundationIntensityMode p4) { this.fTonerType = p4; }
        private YMKPrimitiveData.FoundationIntensityMode fTonerType;
        public YMKPrimitiveData.FoundationIntensityMode getTonerType() { return fTonerType; }
        public boolean isSame(SkinTonerData p0) { return false; }
    }
    public static class StyleData extends EffectLevel {
        public StyleData() { }
        public StyleData(EffectLevel p0, int p1) { }
        public StyleData(EffectLevel p0, HairDyeItem p1) { }
        public Object getCategory() { return null; }
        public float getColorBlend() { return fColorBlend; }
        public List<String> getColorGuids() { return new ArrayList<>(); }
        public List<Integer> getColorIntensities() { return fColorIntensities == null ? new ArrayList<>() : fColorIntensities; }
        public int getColorIntensity() { return 0; }
        public Object getFilterSetting() { return null; }
        public List<String> getItemGuids() { return new ArrayList<>(); }
        public String getLabel() { return null; }
        public int getLevel() { return 0; }
        public int getOmbreLineOffset() { return 0; }
        public int getOmbreRange() { return 0; }
        public List<String> getPaletteGuids() { return new ArrayList<>(); }
        public List<Integer> getPositions() { return new ArrayList<>(); }
        /** Per-colour primary values (get(i)/set(i, v) by the colour panel). */
        public List<Integer> getPrimaryValues() { return fPrimaryValues; }
        public List<Integer> getRotations() { return new ArrayList<>(); }
        public int getScale() { return 0; }
        public List<Integer> getSecondaryValues() { return fSecondaryValues; }
        public List<Integer> getShineIntensities() { return fShineIntensities == null ? new ArrayList<>() : fShineIntensities; }
        public String getSkuGuid() { return null; }
        public List<String> getSkuIds() { return new ArrayList<>(); }
        public List<String> getStyleGuids() { return new ArrayList<>(); }
        public List<String> getTemplateIds() { return new ArrayList<>(); }
        public boolean isColorReversed() { return fColorReversed; }
        public boolean isEnabled() { return false; }
        public boolean isReversed() { return false; }
        public StyleData setColorBlend(float colorBlend) { this.fColorBlend = colorBlend; return this; }
        public StyleData setColorIntensities(List<Integer> intensities) { this.fColorIntensities = intensities == null ? null : new ArrayList<>(intensities); return this; }
        public void setColorIntensity(Object p0) { this.fColorIntensity = p0; }
        public Object setColorReversed(boolean p0) { return null; }
        public Object setIntensity(float p0) { return null; }
        public void setOmbreLineOffset(float p0) { this.fOmbreLineOffset = p0; }
        public void setOmbreRange(float p0) { this.fOmbreRange = p0; }
        public void setPaletteGuids(List p0) { this.fPaletteGuids = p0; }
        public StyleData setShineIntensities(List<Integer> intensities) { this.fShineIntensities = intensities == null ? null : new ArrayList<>(intensities); return this; }
        private float fColorBlend;
        private List<Integer> fColorIntensities;
        private final List<Integer> fPrimaryValues = new ArrayList<>();
        private final List<Integer> fSecondaryValues = new ArrayList<>();
        private String fPresetGuid;
        private boolean fMatching;
        /** The style is a two-colour (ombre) style. */
        public boolean o() { return getColorList().size() > 1; }
        /** The preset the style was made from. */
        public void a(String presetGuid) { this.fPresetGuid = presetGuid; }
        /** Whether the colours match the preset. */
        public void a(boolean isMatching) { this.fMatching = isMatching; }
        private Object fColorIntensity;
        private boolean fColorReversed;
        private float fIntensity;
        private float fOmbreLineOffset;
        private float fOmbreRange;
        private List fPaletteGuids;
        private List<Integer> fShineIntensities;
    }
    public static class WigData extends EffectLevel {
        public WigData() { }
        public WigData(SkuMetadata p0, String p1, String p2, List p3, float p4, String p5, AccessoryMask p6, boolean p7, boolean p8) { }
        public PrimitiveColor getColor() { return null; }
        public boolean hasWarp() { return false; }
        public boolean isEmpty() { return false; }
        public boolean isUserAdjusted() { return false; }
        public Object setDirty(boolean p0) { return null; }
        public Object setName(String p0) { return null; }
        public Object setPaletteId(String p0) { return null; }
        private boolean fDirty;
        private String fName;
        private String fPaletteId;
    }
}
