// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import com.cyberlink.youcammakeup.jniproxy.FaceInfo;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records each BeautyMode's makeup choices in a string-keyed map that state() creates on first
 * touch, so even a read such as getPattern adds the mode to getBeautyModes and
 * getChangedBeautyModes. A static MAIN session is current by default. register(key) makes the
 * session kept under that key current, creating it once, and release() switches back to MAIN;
 * getInstance, current, getCurrent and getLevel all read whichever session is current. Several
 * setters share one key: setPattern, setPatternId, setBeautyPattern and setPatternGuid all write
 * "Pattern", which getPattern, getPatternId, getPatternGuid and getSavedPatternGuid read back.
 * Unset keys read as null, except getIntensity, which falls back to 50, and getEyeContactMode,
 * which gives 0. Many other members return fixed null, false, 0 or true values or have empty
 * bodies, and favourite and visible flags live in a separate map keyed by a prefix plus the guid.
 */
public class CameraSession {

    // The main camera's session, the sessions of cameras registered under their own key, and the one in use.
    private static final CameraSession MAIN = new CameraSession();
    private static final Map<String, CameraSession> OTHERS = new HashMap<>();
    private static CameraSession sInstance = MAIN;
    private final Map<BeautyMode, Map<String, Object>> states = new EnumMap<>(BeautyMode.class);
    private final Map<String, Boolean> flags = new HashMap<>();

    private synchronized Map<String, Object> state(BeautyMode mode) {
        Map<String, Object> s = states.get(mode);
        if (s == null) {
            s = new HashMap<>();
            states.put(mode, s);
        }
        return s;
    }
    public boolean disabled;
    private String lookGuid;
    private YMKPrimitiveData.LookData lookData;
    public static CameraSession getInstance() { synchronized (CameraSession.class) { return sInstance; } }
    /** No palette type is known for a mode here: -1, the palette query's own "no type" (its default palette list). */
    public static int getPaletteType(BeautyMode beautyMode) {
        return -1;
    }

    public void markApplied(BeautyMode beautyMode) {
        state(beautyMode).put("Applied", Boolean.TRUE);
    }

    public void setPalette(BeautyMode beautyMode, String paletteGuid) {
        state(beautyMode).put("Palette", paletteGuid);
    }

    public void setPattern(BeautyMode beautyMode, String patternGuid) {
        state(beautyMode).put("Pattern", patternGuid);
    }

    public static CameraSession current() {
        return getInstance();
    }

    public Set<BeautyMode> getChangedBeautyModes() { synchronized (this) { return new HashSet<>(states.keySet()); } }
    public static CameraSession getCurrent() {
        return getInstance();
    }

    public static CameraSession getMainSession() {
        return MAIN;
    }

    public static void clearOtherSessions() { synchronized (CameraSession.class) { OTHERS.clear(); } }
    /** The intensity a mode starts with before the user changes it (the middle of the 0-100 range). */
    public static int getDefaultIntensity(BeautyMode beautyMode) {
        return 50;
    }

    /** The camera registered under this key uses its own session from now on. */
    public static void register(String key) {
        synchronized (CameraSession.class) {
            CameraSession session = OTHERS.get(key);
            if (session == null) {
                session = new CameraSession();
                OTHERS.put(key, session);
            }
            sInstance = session;
        }
    }
    /** The registered camera is done: the main session is in use again. */
    public static void release() { synchronized (CameraSession.class) { sInstance = MAIN; } }
    void put(BeautyMode beautyMode, String key, Object value) {
        state(beautyMode).put(key, value);
    }

    public boolean isAvailable() {
        return true;
    }

    public YMKPrimitiveData.PrimitiveColor getSavedColor(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Color");
        return v == null ? null : (YMKPrimitiveData.PrimitiveColor) v;
    }

    public List<YMKPrimitiveData.PrimitiveColor> getSavedColors(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Colors");
        return v == null ? null : (List) v;
    }

    public String getSavedPatternGuid(BeautyMode beautyMode) {
        return getPattern(beautyMode);
    }

    public boolean isReady() {
        return true;
    }

    public Collection<BeautyMode> getAppliedEffects() {
        List<BeautyMode> modes = new ArrayList<>();
        synchronized (this) { for (BeautyMode m : states.keySet()) { if (isApplied(m)) modes.add(m); } }
        return modes;
    }

    public void applyEffect(BeautyMode beautyMode) {
        markApplied(beautyMode);
    }

    public void setPatternId(BeautyMode beautyMode, String patternId) {
        state(beautyMode).put("Pattern", patternId);
    }

    public void setProductSource(BeautyMode beautyMode, String source) {
        state(beautyMode).put("ProductSource", source);
    }

    public void setLookGuid(String lookGuid) {
        this.lookGuid = lookGuid;
    }

    public void setLookModified(boolean lookModified) {
    }

    public boolean hasTemplate(BeautyMode beautyMode) {
        return false;
    }

    public String getSelectedTemplateName(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("SelectedTemplateName");
        return v == null ? null : (String) v;
    }

    public String getDefaultTemplateName(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("DefaultTemplateName");
        return v == null ? null : (String) v;
    }

    public boolean hasEffect(BeautyMode beautyMode) {
        return Boolean.TRUE.equals(state(beautyMode).get("Enabled")) || Boolean.TRUE.equals(state(beautyMode).get("Applied"));
    }

    private String skinCareBrandId;
    private String skinCareProductId;
    public void setSkinCareProduct(String brandId, String productId) {
        setSkinCare(brandId, productId);
    }

    public String getPatternId(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Pattern");
        return v == null ? null : (String) v;
    }

    public String getColorId(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("ColorId");
        return v == null ? null : (String) v;
    }

    public String getPaletteId(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Palette");
        return v == null ? null : (String) v;
    }

    public YMKPrimitiveData.EffectLayer getEffectLayer(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("EffectLayer");
        return v == null ? null : (YMKPrimitiveData.EffectLayer) v;
    }

    public void resetExclusive(BeautyMode beautyMode) {
    }

    public boolean isApplied(BeautyMode beautyMode) {
        return Boolean.TRUE.equals(state(beautyMode).get("Applied"));
    }

    public void reset(BeautyMode beautyMode) {
        state(beautyMode).clear();
    }

    public String getPalette(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Palette");
        return v == null ? null : (String) v;
    }

    public String getPattern(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Pattern");
        return v == null ? null : (String) v;
    }

    public Object getMakeupState() {
        return null;
    }

    public String getPatternGuid(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Pattern");
        return v == null ? null : (String) v;
    }

    public String getPaletteGuid(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Palette");
        return v == null ? null : (String) v;
    }

    public List<YMKPrimitiveData.PrimitiveColor> getPaletteColors(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Colors");
        return v == null ? null : (List) v;
    }

    public String getEnglishSkuName(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("EnglishSkuName");
        return v == null ? null : (String) v;
    }

    public String getLocalizedSkuName(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("LocalizedSkuName");
        return v == null ? null : (String) v;
    }

    public void reset() { synchronized (this) { states.clear(); } }
    public List<YMKPrimitiveData.PrimitiveColor> getColors(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Colors");
        return v == null ? null : (List) v;
    }

    public Object getEffectItem(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("EffectItem");
        return v == null ? null : v;
    }

    public Object getSubPaletteGuid(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("SubPaletteGuid");
        return v == null ? null : v;
    }

    public int getEyebrowMode() {
        return 0;
    }

    public float getEyeContactMode() {
        Object v = state(BeautyMode.EYE_CONTACT).get("EyeContactMode");
        return v == null ? 0f : (Float) v;
    }

    public String getLookGuid() {
        return lookGuid;
    }

    public float getSmoothStrength() {
        return 0;
    }

    public Object getToneStrength() {
        return null;
    }

    public YMKPrimitiveData.LookData getLookData() {
        return lookData;
    }

    public Object getLookIntensity() {
        return null;
    }

    public boolean isEnabled(BeautyMode beautyMode) {
        return Boolean.TRUE.equals(state(beautyMode).get("Enabled"));
    }

    /** The mode's level; one never set is the level a mode starts with (getDefaultIntensity). */
    public int getIntensity(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Intensity");
        return v instanceof Number ? ((Number) v).intValue() : getDefaultIntensity(beautyMode);
    }

    public YMKPrimitiveData.PrimitiveColor getColor(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Color");
        return v == null ? null : (YMKPrimitiveData.PrimitiveColor) v;
    }

    public void setColor(BeautyMode beautyMode, Object color) {
        state(beautyMode).put("Color", color);
    }

    public YMKPrimitiveData.PrimitiveColor getAppliedColor(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Color");
        return v == null ? null : (YMKPrimitiveData.PrimitiveColor) v;
    }

    public ContourEffectState getContourEffectState(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("EffectState");
        return v == null ? null : (ContourEffectState) v;
    }

    public String getAppliedPaletteGuid(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Palette");
        return v == null ? null : (String) v;
    }

    public List<YMKPrimitiveData.PrimitiveColor> getAppliedColors(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Colors");
        return v == null ? null : (List) v;
    }

    public static int getLevel(BeautyMode beautyMode) {
        return getInstance().getIntensity(beautyMode);
    }

    public YMKPrimitiveData.PrimitiveColor getPrimitiveColor(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("Color");
        return v == null ? null : (YMKPrimitiveData.PrimitiveColor) v;
    }

    public boolean isFavorite(String guid) {
        return Boolean.TRUE.equals(flags.get("Favorite:" + guid));
    }

    public void setFavorite(String guid, boolean favorite) {
        flags.put("Favorite:" + guid, favorite);
    }

    public void setLookData(YMKPrimitiveData.LookData lookData) {
        this.lookData = lookData;
    }

    public void setLookEdited(boolean lookEdited) {
    }

    public boolean isVisible(String guid) {
        return Boolean.TRUE.equals(flags.get("Visible:" + guid));
    }

    public String getSelectedSkuGuid(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("SelectedSkuGuid");
        return v == null ? null : (String) v;
    }

    public void setVisible(String guid, boolean visible) {
        flags.put("Visible:" + guid, visible);
    }

    public boolean isModeVisible(BeautyMode beautyMode) {
        return Boolean.TRUE.equals(state(beautyMode).get("ModeVisible"));
    }

    public void addBeautyMode(BeautyMode beautyMode) {
        state(beautyMode);
    }

    public synchronized void removeBeautyMode(BeautyMode beautyMode) { states.remove(beautyMode); }
    public void setCurrentLook(Object currentLook) {
    }

    public Object getSessionId() {
        return null;
    }

    public Object getFaceData() {
        return null;
    }

    public Object getCurrentSetting() {
        return null;
    }

    public Object getCurrentEditSettings() {
        return null;
    }

    /** The palette's filter setting: whether its two colours are swapped, the flag the switch-colour button flips (setVisible). */
    public Object getFilterSetting(String paletteGuid) {
        return isVisible(paletteGuid);
    }

    public FaceEyeShadowItem getMakeupItem(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("MakeupItem");
        return v == null ? null : (FaceEyeShadowItem) v;
    }

    public FaceInfo getFaceInfo() {
        return null;
    }

    public void setItemGuid(BeautyMode beautyMode, String itemGuid) {
        state(beautyMode).put("ItemGuid", itemGuid);
    }

    public void setSubItemGuid(BeautyMode beautyMode, String subItemGuid) {
        state(beautyMode).put("SubItemGuid", subItemGuid);
    }

    public void enable(BeautyMode beautyMode) {
        state(beautyMode).put("Enabled", Boolean.TRUE);
    }

    public void disable(BeautyMode beautyMode) {
        state(beautyMode).put("Enabled", Boolean.FALSE);
    }

    public void setEffectState(BeautyMode beautyMode, ContourEffectState contourEffectState) {
        state(beautyMode).put("EffectState", contourEffectState);
    }

    public <T> T getEffectState(BeautyMode beautyMode) {
        return (T) state(beautyMode).get("EffectState");
    }

    public void setEffectState(BeautyMode beautyMode, Object effectState) {
        state(beautyMode).put("EffectState", effectState);
    }

    public void setBeautyPattern(BeautyMode beautyMode, String patternGuid) {
        state(beautyMode).put("Pattern", patternGuid);
    }

    public void setPatternType(BeautyMode beautyMode, String patternType) {
        state(beautyMode).put("PatternType", patternType);
    }

    public void setFocusSkuSet(BeautyMode beautyMode, String skuSetGuid) {
        state(beautyMode).put("FocusSkuSet", skuSetGuid);
    }

    public void setDeepLinked(BeautyMode deepLinked) {
    }

    public String getSkuGuid(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("SkuGuid");
        return v == null ? null : (String) v;
    }

    public Object getSettings() {
        return null;
    }

    public Object getLiveSettings() {
        return null;
    }

    public String getTeachingItem(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("TeachingItem");
        return v == null ? null : (String) v;
    }

    public Set<BeautyMode> getBeautyModes() { synchronized (this) { return new HashSet<>(states.keySet()); } }
    public String getSkuItemGuid(BeautyMode beautyMode) {
        Object v = state(beautyMode).get("ItemGuid");
        return v == null ? null : (String) v;
    }

    public String getSkinCareProductId() {
        return skinCareProductId;
    }

    public String getSkinCareBrandId() {
        return skinCareBrandId;
    }

    public void refreshMakeup(boolean force) {
    }

    public void selectMode(BeautyMode beautyMode) {
    }

    public void setPatternGuid(BeautyMode beautyMode, String patternGuid) {
        state(beautyMode).put("Pattern", patternGuid);
    }

    public void setSkuItemGuid(BeautyMode beautyMode, String itemGuid) {
        state(beautyMode).put("ItemGuid", itemGuid);
    }

    public void setSkinCare(String skinCareBrandId, String skinCareProductId) {
        this.skinCareBrandId = skinCareBrandId;
        this.skinCareProductId = skinCareProductId;
    }

    public void setLevel(BeautyMode beautyMode, int level) {
        state(beautyMode).put("Intensity", level);
    }

    public void commit() {
    }

    public void setLookType(Object lookType) {
    }

    public void setIntensity(BeautyMode beautyMode, int intensity) {
        setLevel(beautyMode, intensity);
    }

    public void setPaletteGuid(BeautyMode beautyMode, Object paletteGuid) {
        state(beautyMode).put("Palette", paletteGuid);
    }

    public void setColors(BeautyMode beautyMode, Object colors) {
        state(beautyMode).put("Colors", colors);
    }

    public void setEffectSetting(BeautyMode beautyMode, Object setting) {
        state(beautyMode).put("EffectSetting", setting);
    }

    public void enableEffect(BeautyMode beautyMode) {
        enable(beautyMode);
    }

    public boolean isEffectEnabled(BeautyMode beautyMode) {
        return isEnabled(beautyMode);
    }
}
