// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraSession {

    // The main camera's session, the sessions of cameras registered under their own key, and the one in use.
    private static final com.pf.makeupcam.camera.CameraSession MAIN = new com.pf.makeupcam.camera.CameraSession();
    private static final java.util.Map<java.lang.String, com.pf.makeupcam.camera.CameraSession> OTHERS = new java.util.HashMap<>();
    private static com.pf.makeupcam.camera.CameraSession sInstance = MAIN;
    private final java.util.Map<com.pf.ymk.model.BeautyMode, java.util.Map<String, Object>> states = new java.util.EnumMap<>(com.pf.ymk.model.BeautyMode.class);
    private final java.util.Map<String, Boolean> flags = new java.util.HashMap<>();

    private synchronized java.util.Map<String, Object> state(com.pf.ymk.model.BeautyMode mode) {
        java.util.Map<String, Object> s = states.get(mode);
        if (s == null) {
            s = new java.util.HashMap<>();
            states.put(mode, s);
        }
        return s;
    }
    public boolean disabled;
    private java.lang.String lookGuid;
    private com.pf.ymk.model.YMKPrimitiveData.LookData lookData;
    public static com.pf.makeupcam.camera.CameraSession getInstance() { synchronized (com.pf.makeupcam.camera.CameraSession.class) { return sInstance; } }
    /** No palette type is known for a mode here: -1, the palette query's own "no type" (its default palette list). */
    public static int getPaletteType(com.pf.ymk.model.BeautyMode beautyMode) { return -1; }
    public void markApplied(com.pf.ymk.model.BeautyMode beautyMode) { state(beautyMode).put("Applied", Boolean.TRUE); }
    public void setPalette(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String paletteGuid) { state(beautyMode).put("Palette", paletteGuid); }
    public void setPattern(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String patternGuid) { state(beautyMode).put("Pattern", patternGuid); }
    public static com.pf.makeupcam.camera.CameraSession current() { return getInstance(); }
    public java.util.Set<com.pf.ymk.model.BeautyMode> getChangedBeautyModes() { synchronized (this) { return new java.util.HashSet<>(states.keySet()); } }
    public static com.pf.makeupcam.camera.CameraSession getCurrent() { return getInstance(); }
    public static com.pf.makeupcam.camera.CameraSession getMainSession() { return MAIN; }
    public static void clearOtherSessions() { synchronized (CameraSession.class) { OTHERS.clear(); } }
    /** The intensity a mode starts with before the user changes it (the middle of the 0-100 range). */
    public static int getDefaultIntensity(com.pf.ymk.model.BeautyMode beautyMode) { return 50; }
    /** The camera registered under this key uses its own session from now on. */
    public static void register(java.lang.String key) {
        synchronized (CameraSession.class) {
            com.pf.makeupcam.camera.CameraSession session = OTHERS.get(key);
            if (session == null) {
                session = new com.pf.makeupcam.camera.CameraSession();
                OTHERS.put(key, session);
            }
            sInstance = session;
        }
    }
    /** The registered camera is done: the main session is in use again. */
    public static void release() { synchronized (CameraSession.class) { sInstance = MAIN; } }
    void put(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String key, Object value) { state(beautyMode).put(key, value); }
    public boolean isAvailable() { return true; }
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getSavedColor(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Color"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor) v; }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getSavedColors(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Colors"); return v == null ? null : (java.util.List) v; }
    public java.lang.String getSavedPatternGuid(com.pf.ymk.model.BeautyMode beautyMode) { return getPattern(beautyMode); }
    public boolean isReady() { return true; }
    public java.util.Collection<com.pf.ymk.model.BeautyMode> getAppliedEffects() {
        java.util.List<com.pf.ymk.model.BeautyMode> modes = new java.util.ArrayList<>();
        synchronized (this) { for (com.pf.ymk.model.BeautyMode m : states.keySet()) { if (isApplied(m)) modes.add(m); } }
        return modes;
    }
    public void applyEffect(com.pf.ymk.model.BeautyMode beautyMode) { markApplied(beautyMode); }
    public void setPatternId(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String patternId) { state(beautyMode).put("Pattern", patternId); }
    public void setProductSource(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String source) { state(beautyMode).put("ProductSource", source); }
    public void setLookGuid(java.lang.String lookGuid) { this.lookGuid = lookGuid; }
    public void setLookModified(boolean lookModified) {}
    public boolean hasTemplate(com.pf.ymk.model.BeautyMode beautyMode) { return false; }
    public java.lang.String getSelectedTemplateName(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("SelectedTemplateName"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getDefaultTemplateName(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("DefaultTemplateName"); return v == null ? null : (java.lang.String) v; }
    public boolean hasEffect(com.pf.ymk.model.BeautyMode beautyMode) { return Boolean.TRUE.equals(state(beautyMode).get("Enabled")) || Boolean.TRUE.equals(state(beautyMode).get("Applied")); }
    private java.lang.String skinCareBrandId;
    private java.lang.String skinCareProductId;
    public void setSkinCareProduct(java.lang.String brandId, java.lang.String productId) { setSkinCare(brandId, productId); }
    public java.lang.String getPatternId(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Pattern"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getColorId(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("ColorId"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getPaletteId(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Palette"); return v == null ? null : (java.lang.String) v; }
    public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getEffectLayer(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("EffectLayer"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.EffectLayer) v; }
    public void resetExclusive(com.pf.ymk.model.BeautyMode beautyMode) {}
    public boolean isApplied(com.pf.ymk.model.BeautyMode beautyMode) { return Boolean.TRUE.equals(state(beautyMode).get("Applied")); }
    public void reset(com.pf.ymk.model.BeautyMode beautyMode) { state(beautyMode).clear(); }
    public java.lang.String getPalette(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Palette"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getPattern(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Pattern"); return v == null ? null : (java.lang.String) v; }
    public Object getMakeupState() { return null; }
    public java.lang.String getPatternGuid(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Pattern"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getPaletteGuid(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Palette"); return v == null ? null : (java.lang.String) v; }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getPaletteColors(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Colors"); return v == null ? null : (java.util.List) v; }
    public java.lang.String getEnglishSkuName(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("EnglishSkuName"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getLocalizedSkuName(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("LocalizedSkuName"); return v == null ? null : (java.lang.String) v; }
    public void reset() { synchronized (this) { states.clear(); } }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getColors(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Colors"); return v == null ? null : (java.util.List) v; }
    public java.lang.Object getEffectItem(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("EffectItem"); return v == null ? null : (java.lang.Object) v; }
    public Object getSubPaletteGuid(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("SubPaletteGuid"); return v == null ? null : (Object) v; }
    public int getEyebrowMode() { return 0; }
    public float getEyeContactMode() { Object v = state(com.pf.ymk.model.BeautyMode.EYE_CONTACT).get("EyeContactMode"); return v == null ? 0f : (Float) v; }
    public java.lang.String getLookGuid() { return lookGuid; }
    public float getSmoothStrength() { return 0; }
    public Object getToneStrength() { return null; }
    public com.pf.ymk.model.YMKPrimitiveData.LookData getLookData() { return lookData; }
    public Object getLookIntensity() { return null; }
    public boolean isEnabled(com.pf.ymk.model.BeautyMode beautyMode) { return Boolean.TRUE.equals(state(beautyMode).get("Enabled")); }
    public int getIntensity(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Intensity"); return v instanceof Number ? ((Number) v).intValue() : 0; }
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getColor(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Color"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor) v; }
    public void setColor(com.pf.ymk.model.BeautyMode beautyMode, Object color) { state(beautyMode).put("Color", color); }
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getAppliedColor(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Color"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor) v; }
    public com.pf.makeupcam.camera.ContourEffectState getContourEffectState(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("EffectState"); return v == null ? null : (com.pf.makeupcam.camera.ContourEffectState) v; }
    public java.lang.String getAppliedPaletteGuid(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Palette"); return v == null ? null : (java.lang.String) v; }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getAppliedColors(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Colors"); return v == null ? null : (java.util.List) v; }
    public static int getLevel(com.pf.ymk.model.BeautyMode beautyMode) { return getInstance().getIntensity(beautyMode); }
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getPrimitiveColor(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("Color"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor) v; }
    public boolean isFavorite(java.lang.String guid) { return Boolean.TRUE.equals(flags.get("Favorite:" + guid)); }
    public void setFavorite(java.lang.String guid, boolean favorite) { flags.put("Favorite:" + guid, favorite); }
    public void setLookData(com.pf.ymk.model.YMKPrimitiveData.LookData lookData) { this.lookData = lookData; }
    public void setLookEdited(boolean lookEdited) {}
    public boolean isVisible(java.lang.String guid) { return Boolean.TRUE.equals(flags.get("Visible:" + guid)); }
    public java.lang.String getSelectedSkuGuid(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("SelectedSkuGuid"); return v == null ? null : (java.lang.String) v; }
    public void setVisible(java.lang.String guid, boolean visible) { flags.put("Visible:" + guid, visible); }
    public boolean isModeVisible(com.pf.ymk.model.BeautyMode beautyMode) { return Boolean.TRUE.equals(state(beautyMode).get("ModeVisible")); }
    public void addBeautyMode(com.pf.ymk.model.BeautyMode beautyMode) { state(beautyMode); }
    public synchronized void removeBeautyMode(com.pf.ymk.model.BeautyMode beautyMode) { states.remove(beautyMode); }
    public void setCurrentLook(Object currentLook) {}
    public Object getSessionId() { return null; }
    public Object getFaceData() { return null; }
    public Object getCurrentSetting() { return null; }
    public Object getCurrentEditSettings() { return null; }
    public Object getFilterSetting(java.lang.String paletteGuid) { return null; }
    public com.pf.makeupcam.camera.FaceEyeShadowItem getMakeupItem(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("MakeupItem"); return v == null ? null : (com.pf.makeupcam.camera.FaceEyeShadowItem) v; }
    public com.cyberlink.youcammakeup.jniproxy.FaceInfo getFaceInfo() { return null; }
    public void setItemGuid(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String itemGuid) { state(beautyMode).put("ItemGuid", itemGuid); }
    public void setSubItemGuid(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String subItemGuid) { state(beautyMode).put("SubItemGuid", subItemGuid); }
    public void enable(com.pf.ymk.model.BeautyMode beautyMode) { state(beautyMode).put("Enabled", Boolean.TRUE); }
    public void disable(com.pf.ymk.model.BeautyMode beautyMode) { state(beautyMode).put("Enabled", Boolean.FALSE); }
    public void setEffectState(com.pf.ymk.model.BeautyMode beautyMode, com.pf.makeupcam.camera.ContourEffectState contourEffectState) { state(beautyMode).put("EffectState", contourEffectState); }
    public <T> T getEffectState(com.pf.ymk.model.BeautyMode beautyMode) { return (T) state(beautyMode).get("EffectState"); }
    public void setEffectState(com.pf.ymk.model.BeautyMode beautyMode, java.lang.Object effectState) { state(beautyMode).put("EffectState", effectState); }
    public void setBeautyPattern(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String patternGuid) { state(beautyMode).put("Pattern", patternGuid); }
    public void setPatternType(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String patternType) { state(beautyMode).put("PatternType", patternType); }
    public void setFocusSkuSet(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String skuSetGuid) { state(beautyMode).put("FocusSkuSet", skuSetGuid); }
    public void setDeepLinked(com.pf.ymk.model.BeautyMode deepLinked) {}
    public java.lang.String getSkuGuid(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("SkuGuid"); return v == null ? null : (java.lang.String) v; }
    public Object getSettings() { return null; }
    public Object getLiveSettings() { return null; }
    public java.lang.String getTeachingItem(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("TeachingItem"); return v == null ? null : (java.lang.String) v; }
    public java.util.Set<com.pf.ymk.model.BeautyMode> getBeautyModes() { synchronized (this) { return new java.util.HashSet<>(states.keySet()); } }
    public java.lang.String getSkuItemGuid(com.pf.ymk.model.BeautyMode beautyMode) { Object v = state(beautyMode).get("ItemGuid"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getSkinCareProductId() { return skinCareProductId; }
    public java.lang.String getSkinCareBrandId() { return skinCareBrandId; }
    public void refreshMakeup(boolean force) {}
    public void selectMode(com.pf.ymk.model.BeautyMode beautyMode) {}
    public void setPatternGuid(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String patternGuid) { state(beautyMode).put("Pattern", patternGuid); }
    public void setSkuItemGuid(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String itemGuid) { state(beautyMode).put("ItemGuid", itemGuid); }
    public void setSkinCare(java.lang.String skinCareBrandId, java.lang.String skinCareProductId) { this.skinCareBrandId = skinCareBrandId; this.skinCareProductId = skinCareProductId; }
    public void setLevel(com.pf.ymk.model.BeautyMode beautyMode, int level) { state(beautyMode).put("Intensity", level); }
    public void commit() {}
    public void setLookType(Object lookType) {}
    public void setIntensity(com.pf.ymk.model.BeautyMode beautyMode, int intensity) { setLevel(beautyMode, intensity); }
    public void setPaletteGuid(com.pf.ymk.model.BeautyMode beautyMode, Object paletteGuid) { state(beautyMode).put("Palette", paletteGuid); }
    public void setColors(com.pf.ymk.model.BeautyMode beautyMode, Object colors) { state(beautyMode).put("Colors", colors); }
    public void setEffectSetting(com.pf.ymk.model.BeautyMode beautyMode, Object setting) { state(beautyMode).put("EffectSetting", setting); }
    public void enableEffect(com.pf.ymk.model.BeautyMode beautyMode) { enable(beautyMode); }
    public boolean isEffectEnabled(com.pf.ymk.model.BeautyMode beautyMode) { return isEnabled(beautyMode); }
}
