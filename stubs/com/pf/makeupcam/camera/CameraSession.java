// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraSession {
    public boolean disabled;
    private java.lang.String lookGuid;
    private boolean lookModified;
    private int lookData;
    private boolean lookEdited;
    private Object currentLook;
    private com.pf.ymk.model.BeautyMode deepLinked;
    public static com.pf.makeupcam.camera.CameraSession getInstance() { return null; }
    public static Object getPaletteType(com.pf.ymk.model.BeautyMode a0) { return null; }
    public void markApplied(com.pf.ymk.model.BeautyMode a0) {}
    public void setPalette(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public void setPattern(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public static com.pf.makeupcam.camera.CameraSession current() { return null; }
    public java.util.Set<com.pf.ymk.model.BeautyMode> getChangedBeautyModes() { return null; }
    public static com.pf.makeupcam.camera.CameraSession getCurrent() { return null; }
    public static com.pf.makeupcam.camera.CameraSession getMainSession() { return null; }
    public static void clearOtherSessions() {}
    public static Object getDefaultIntensity(com.pf.ymk.model.BeautyMode a0) { return null; }
    public static void register(java.lang.String a0) {}
    public static void release() {}
    public void isAvailable() {}
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getSavedColor(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getSavedColors(com.pf.ymk.model.BeautyMode a0) { return null; }
    public Object getSavedPatternGuid(com.pf.ymk.model.BeautyMode a0) { return null; }
    public boolean isReady() { return false; }
    public Object getAppliedEffects() { return null; }
    public void setLookGuid(java.lang.String a0) { this.lookGuid = a0; }
    public void setLookModified(boolean a0) { this.lookModified = a0; }
    public boolean hasTemplate(com.pf.ymk.model.BeautyMode a0) { return false; }
    public java.lang.String getSelectedTemplateName(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.lang.String getDefaultTemplateName(com.pf.ymk.model.BeautyMode a0) { return null; }
    public boolean hasEffect(com.pf.ymk.model.BeautyMode a0) { return false; }
    public void setSkinCareProduct(java.lang.Object a0, java.lang.Object a1) {}
    public java.lang.String getPatternId(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.lang.String getPaletteId(com.pf.ymk.model.BeautyMode a0) { return null; }
    public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getEffectLayer(com.pf.ymk.model.BeautyMode a0) { return null; }
    public void resetExclusive(com.pf.ymk.model.BeautyMode a0) {}
    public boolean isApplied(com.pf.ymk.model.BeautyMode a0) { return false; }
    public void reset(com.pf.ymk.model.BeautyMode a0) {}
    public java.lang.String getPalette(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.lang.String getPattern(com.pf.ymk.model.BeautyMode a0) { return null; }
    public Object getMakeupState() { return null; }
    public java.lang.String getPatternGuid(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.lang.String getPaletteGuid(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getPaletteColors(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.lang.String getEnglishSkuName(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.lang.String getLocalizedSkuName(com.pf.ymk.model.BeautyMode a0) { return null; }
    public void reset() {}
    public boolean getColors(com.pf.ymk.model.BeautyMode a0) { return false; }
    public Object getEffectItem(com.pf.ymk.model.BeautyMode a0) { return null; }
    public Object getSubPaletteGuid(com.pf.ymk.model.BeautyMode a0) { return null; }
    public int getEyebrowMode() { return 0; }
    public Object getEyeContactMode() { return null; }
    public Object getLookGuid() { return null; }
    public Object getSmoothStrength() { return null; }
    public Object getToneStrength() { return null; }
    public int getLookData() { return lookData; }
    public Object getLookIntensity() { return null; }
    public boolean isEnabled(com.pf.ymk.model.BeautyMode a0) { return false; }
    public int getIntensity(com.pf.ymk.model.BeautyMode a0) { return 0; }
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getColor(com.pf.ymk.model.BeautyMode a0) { return null; }
    public void setColor(com.pf.ymk.model.BeautyMode a0, Object a1) {}
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getAppliedColor(com.pf.ymk.model.BeautyMode a0) { return null; }
    public com.pf.makeupcam.camera.ContourEffectState getContourEffectState(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.lang.String getAppliedPaletteGuid(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getAppliedColors(com.pf.ymk.model.BeautyMode a0) { return null; }
    public static Object getLevel(com.pf.ymk.model.BeautyMode a0) { return null; }
    public boolean getPrimitiveColor(com.pf.ymk.model.BeautyMode a0) { return false; }
    public boolean isFavorite(java.lang.String a0) { return false; }
    public void setFavorite(java.lang.String a0, boolean a1) {}
    public void setLookData(int a0) { this.lookData = a0; }
    public void setLookEdited(boolean a0) { this.lookEdited = a0; }
    public boolean isVisible(java.lang.String a0) { return false; }
    public Object getSelectedSkuGuid(com.pf.ymk.model.BeautyMode a0) { return null; }
    public void setVisible(java.lang.String a0, boolean a1) {}
    public boolean isModeVisible(com.pf.ymk.model.BeautyMode a0) { return false; }
    public void addBeautyMode(com.pf.ymk.model.BeautyMode a0) {}
    public void removeBeautyMode(com.pf.ymk.model.BeautyMode a0) {}
    public void setCurrentLook(Object a0) { this.currentLook = a0; }
    public Object getSessionId() { return null; }
    public Object getFaceData() { return null; }
    public Object getCurrentSetting() { return null; }
    public Object getCurrentEditSettings() { return null; }
    public Object getFilterSetting(java.lang.String a0) { return null; }
    public void getMakeupItem(com.pf.ymk.model.BeautyMode a0) {}
    public com.cyberlink.youcammakeup.jniproxy.FaceInfo getFaceInfo() { return null; }
    public void setItemGuid(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public void setSubItemGuid(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public void enable(com.pf.ymk.model.BeautyMode a0) {}
    public void disable(com.pf.ymk.model.BeautyMode a0) {}
    public void setEffectState(com.pf.ymk.model.BeautyMode a0, com.pf.makeupcam.camera.ContourEffectState a1) {}
    public Object getEffectState(com.pf.ymk.model.BeautyMode a0) { return null; }
    public void setEffectState(com.pf.ymk.model.BeautyMode a0, java.lang.Object a1) {}
    public void setBeautyPattern(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public void setPatternType(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public void setFocusSkuSet(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public void setDeepLinked(com.pf.ymk.model.BeautyMode a0) { this.deepLinked = a0; }
    public java.lang.String getSkuGuid(com.pf.ymk.model.BeautyMode a0) { return null; }
    public Object getSettings() { return null; }
    public Object getLiveSettings() { return null; }
    public Object getTeachingItem(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.util.Set<com.pf.ymk.model.BeautyMode> getBeautyModes() { return null; }
    public java.lang.String getSkuItemGuid(com.pf.ymk.model.BeautyMode a0) { return null; }
    public java.lang.String getSkinCareProductId() { return null; }
    public java.lang.String getSkinCareBrandId() { return null; }
    public void refreshMakeup(boolean a0) {}
    public void selectMode(com.pf.ymk.model.BeautyMode a0) {}
    public void setPatternGuid(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public void setSkuItemGuid(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public void setSkinCare(java.lang.String a0, java.lang.String a1) {}
    public void setLevel(com.pf.ymk.model.BeautyMode a0, int a1) {}
    public void commit() {}
}
