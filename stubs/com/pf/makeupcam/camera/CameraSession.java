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
    private boolean lookModified;
    private com.pf.ymk.model.YMKPrimitiveData.LookData lookData;
    private boolean lookEdited;
    private Object currentLook;
    private com.pf.ymk.model.BeautyMode deepLinked;
    private Object lookType;
    public static com.pf.makeupcam.camera.CameraSession getInstance() { synchronized (com.pf.makeupcam.camera.CameraSession.class) { return sInstance; } }
    /** No palette type is known for a mode here: -1, the palette query's own "no type" (its default palette list). */
    public static int getPaletteType(com.pf.ymk.model.BeautyMode a0) { return -1; }
    public void markApplied(com.pf.ymk.model.BeautyMode a0) { state(a0).put("Applied", Boolean.TRUE); }
    public void setPalette(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("Palette", a1); }
    public void setPattern(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("Pattern", a1); }
    public static com.pf.makeupcam.camera.CameraSession current() { return getInstance(); }
    public java.util.Set<com.pf.ymk.model.BeautyMode> getChangedBeautyModes() { synchronized (this) { return new java.util.HashSet<>(states.keySet()); } }
    public static com.pf.makeupcam.camera.CameraSession getCurrent() { return getInstance(); }
    public static com.pf.makeupcam.camera.CameraSession getMainSession() { return MAIN; }
    public static void clearOtherSessions() { synchronized (CameraSession.class) { OTHERS.clear(); } }
    /** The intensity a mode starts with before the user changes it (the middle of the 0-100 range). */
    public static int getDefaultIntensity(com.pf.ymk.model.BeautyMode a0) { return 50; }
    /** The camera registered under this key uses its own session from now on. */
    public static void register(java.lang.String a0) {
        synchronized (CameraSession.class) {
            com.pf.makeupcam.camera.CameraSession session = OTHERS.get(a0);
            if (session == null) {
                session = new com.pf.makeupcam.camera.CameraSession();
                OTHERS.put(a0, session);
            }
            sInstance = session;
        }
    }
    /** The registered camera is done: the main session is in use again. */
    public static void release() { synchronized (CameraSession.class) { sInstance = MAIN; } }
    void put(com.pf.ymk.model.BeautyMode a0, java.lang.String a1, Object a2) { state(a0).put(a1, a2); }
    public boolean isAvailable() { return true; }
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getSavedColor(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Color"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor) v; }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getSavedColors(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Colors"); return v == null ? null : (java.util.List) v; }
    public java.lang.String getSavedPatternGuid(com.pf.ymk.model.BeautyMode a0) { return getPattern(a0); }
    public boolean isReady() { return true; }
    public java.util.Collection<com.pf.ymk.model.BeautyMode> getAppliedEffects() {
        java.util.List<com.pf.ymk.model.BeautyMode> modes = new java.util.ArrayList<>();
        synchronized (this) { for (com.pf.ymk.model.BeautyMode m : states.keySet()) { if (isApplied(m)) modes.add(m); } }
        return modes;
    }
    public void applyEffect(com.pf.ymk.model.BeautyMode a0) { markApplied(a0); }
    public void setPatternId(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("Pattern", a1); }
    public void setProductSource(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("ProductSource", a1); }
    public void setLookGuid(java.lang.String a0) { this.lookGuid = a0; }
    public void setLookModified(boolean a0) { this.lookModified = a0; }
    public boolean hasTemplate(com.pf.ymk.model.BeautyMode a0) { return false; }
    public java.lang.String getSelectedTemplateName(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("SelectedTemplateName"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getDefaultTemplateName(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("DefaultTemplateName"); return v == null ? null : (java.lang.String) v; }
    public boolean hasEffect(com.pf.ymk.model.BeautyMode a0) { return Boolean.TRUE.equals(state(a0).get("Enabled")) || Boolean.TRUE.equals(state(a0).get("Applied")); }
    private java.lang.String skinCareBrandId;
    private java.lang.String skinCareProductId;
    public void setSkinCareProduct(java.lang.String a0, java.lang.String a1) { setSkinCare(a0, a1); }
    public java.lang.String getPatternId(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Pattern"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getColorId(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("ColorId"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getPaletteId(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Palette"); return v == null ? null : (java.lang.String) v; }
    public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getEffectLayer(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("EffectLayer"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.EffectLayer) v; }
    public void resetExclusive(com.pf.ymk.model.BeautyMode a0) {}
    public boolean isApplied(com.pf.ymk.model.BeautyMode a0) { return Boolean.TRUE.equals(state(a0).get("Applied")); }
    public void reset(com.pf.ymk.model.BeautyMode a0) { state(a0).clear(); }
    public java.lang.String getPalette(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Palette"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getPattern(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Pattern"); return v == null ? null : (java.lang.String) v; }
    public Object getMakeupState() { return null; }
    public java.lang.String getPatternGuid(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Pattern"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getPaletteGuid(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Palette"); return v == null ? null : (java.lang.String) v; }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getPaletteColors(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Colors"); return v == null ? null : (java.util.List) v; }
    public java.lang.String getEnglishSkuName(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("EnglishSkuName"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getLocalizedSkuName(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("LocalizedSkuName"); return v == null ? null : (java.lang.String) v; }
    public void reset() { synchronized (this) { states.clear(); } }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getColors(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Colors"); return v == null ? null : (java.util.List) v; }
    public java.lang.Object getEffectItem(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("EffectItem"); return v == null ? null : (java.lang.Object) v; }
    public Object getSubPaletteGuid(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("SubPaletteGuid"); return v == null ? null : (Object) v; }
    public int getEyebrowMode() { return 0; }
    public float getEyeContactMode() { Object v = state(com.pf.ymk.model.BeautyMode.EYE_CONTACT).get("EyeContactMode"); return v == null ? 0f : (Float) v; }
    public java.lang.String getLookGuid() { return lookGuid; }
    public float getSmoothStrength() { return 0; }
    public Object getToneStrength() { return null; }
    public com.pf.ymk.model.YMKPrimitiveData.LookData getLookData() { return lookData; }
    public Object getLookIntensity() { return null; }
    public boolean isEnabled(com.pf.ymk.model.BeautyMode a0) { return Boolean.TRUE.equals(state(a0).get("Enabled")); }
    public int getIntensity(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Intensity"); return v instanceof Number ? ((Number) v).intValue() : 0; }
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getColor(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Color"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor) v; }
    public void setColor(com.pf.ymk.model.BeautyMode a0, Object a1) { state(a0).put("Color", a1); }
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getAppliedColor(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Color"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor) v; }
    public com.pf.makeupcam.camera.ContourEffectState getContourEffectState(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("EffectState"); return v == null ? null : (com.pf.makeupcam.camera.ContourEffectState) v; }
    public java.lang.String getAppliedPaletteGuid(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Palette"); return v == null ? null : (java.lang.String) v; }
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getAppliedColors(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Colors"); return v == null ? null : (java.util.List) v; }
    public static int getLevel(com.pf.ymk.model.BeautyMode a0) { return getInstance().getIntensity(a0); }
    public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getPrimitiveColor(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("Color"); return v == null ? null : (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor) v; }
    public boolean isFavorite(java.lang.String a0) { return Boolean.TRUE.equals(flags.get("Favorite:" + a0)); }
    public void setFavorite(java.lang.String a0, boolean a1) { flags.put("Favorite:" + a0, a1); }
    public void setLookData(com.pf.ymk.model.YMKPrimitiveData.LookData a0) { this.lookData = a0; }
    public void setLookEdited(boolean a0) { this.lookEdited = a0; }
    public boolean isVisible(java.lang.String a0) { return Boolean.TRUE.equals(flags.get("Visible:" + a0)); }
    public java.lang.String getSelectedSkuGuid(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("SelectedSkuGuid"); return v == null ? null : (java.lang.String) v; }
    public void setVisible(java.lang.String a0, boolean a1) { flags.put("Visible:" + a0, a1); }
    public boolean isModeVisible(com.pf.ymk.model.BeautyMode a0) { return Boolean.TRUE.equals(state(a0).get("ModeVisible")); }
    public void addBeautyMode(com.pf.ymk.model.BeautyMode a0) { state(a0); }
    public synchronized void removeBeautyMode(com.pf.ymk.model.BeautyMode a0) { states.remove(a0); }
    public void setCurrentLook(Object a0) { this.currentLook = a0; }
    public Object getSessionId() { return null; }
    public Object getFaceData() { return null; }
    public Object getCurrentSetting() { return null; }
    public Object getCurrentEditSettings() { return null; }
    public Object getFilterSetting(java.lang.String a0) { return null; }
    public com.pf.makeupcam.camera.FaceEyeShadowItem getMakeupItem(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("MakeupItem"); return v == null ? null : (com.pf.makeupcam.camera.FaceEyeShadowItem) v; }
    public com.cyberlink.youcammakeup.jniproxy.FaceInfo getFaceInfo() { return null; }
    public void setItemGuid(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("ItemGuid", a1); }
    public void setSubItemGuid(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("SubItemGuid", a1); }
    public void enable(com.pf.ymk.model.BeautyMode a0) { state(a0).put("Enabled", Boolean.TRUE); }
    public void disable(com.pf.ymk.model.BeautyMode a0) { state(a0).put("Enabled", Boolean.FALSE); }
    public void setEffectState(com.pf.ymk.model.BeautyMode a0, com.pf.makeupcam.camera.ContourEffectState a1) { state(a0).put("EffectState", a1); }
    public <T> T getEffectState(com.pf.ymk.model.BeautyMode a0) { return (T) state(a0).get("EffectState"); }
    public void setEffectState(com.pf.ymk.model.BeautyMode a0, java.lang.Object a1) { state(a0).put("EffectState", a1); }
    public void setBeautyPattern(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("Pattern", a1); }
    public void setPatternType(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("PatternType", a1); }
    public void setFocusSkuSet(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("FocusSkuSet", a1); }
    public void setDeepLinked(com.pf.ymk.model.BeautyMode a0) { this.deepLinked = a0; }
    public java.lang.String getSkuGuid(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("SkuGuid"); return v == null ? null : (java.lang.String) v; }
    public Object getSettings() { return null; }
    public Object getLiveSettings() { return null; }
    public java.lang.String getTeachingItem(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("TeachingItem"); return v == null ? null : (java.lang.String) v; }
    public java.util.Set<com.pf.ymk.model.BeautyMode> getBeautyModes() { synchronized (this) { return new java.util.HashSet<>(states.keySet()); } }
    public java.lang.String getSkuItemGuid(com.pf.ymk.model.BeautyMode a0) { Object v = state(a0).get("ItemGuid"); return v == null ? null : (java.lang.String) v; }
    public java.lang.String getSkinCareProductId() { return skinCareProductId; }
    public java.lang.String getSkinCareBrandId() { return skinCareBrandId; }
    public void refreshMakeup(boolean a0) {}
    public void selectMode(com.pf.ymk.model.BeautyMode a0) {}
    public void setPatternGuid(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("Pattern", a1); }
    public void setSkuItemGuid(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { state(a0).put("ItemGuid", a1); }
    public void setSkinCare(java.lang.String a0, java.lang.String a1) { this.skinCareBrandId = a0; this.skinCareProductId = a1; }
    public void setLevel(com.pf.ymk.model.BeautyMode a0, int a1) { state(a0).put("Intensity", a1); }
    public void commit() {}
    public void setLookType(Object a0) { this.lookType = a0; }
    public void setIntensity(com.pf.ymk.model.BeautyMode a0, int a1) { setLevel(a0, a1); }
    public void setPaletteGuid(com.pf.ymk.model.BeautyMode a0, Object a1) { state(a0).put("Palette", a1); }
    public void setColors(com.pf.ymk.model.BeautyMode a0, Object a1) { state(a0).put("Colors", a1); }
    public void setEffectSetting(com.pf.ymk.model.BeautyMode a0, Object a1) { state(a0).put("EffectSetting", a1); }
    public void enableEffect(com.pf.ymk.model.BeautyMode a0) { enable(a0); }
    public boolean isEffectEnabled(com.pf.ymk.model.BeautyMode a0) { return isEnabled(a0); }
}
