// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class ApplyEffectCtrl {
    /** The makeup modes the live camera can put on a face. */
    public static final java.util.List<com.pf.ymk.model.BeautyMode> SUPPORTED_MODES = java.util.Collections.unmodifiableList(java.util.Arrays.asList(
            com.pf.ymk.model.BeautyMode.EYE_LASHES, com.pf.ymk.model.BeautyMode.EYE_LINES, com.pf.ymk.model.BeautyMode.LIP_STICK,
            com.pf.ymk.model.BeautyMode.EYE_BROW, com.pf.ymk.model.BeautyMode.BLUSH, com.pf.ymk.model.BeautyMode.EYE_CONTACT,
            com.pf.ymk.model.BeautyMode.SKIN_TONER, com.pf.ymk.model.BeautyMode.HAIR_DYE, com.pf.ymk.model.BeautyMode.FACE_CONTOUR,
            com.pf.ymk.model.BeautyMode.EYE_SHADOW, com.pf.ymk.model.BeautyMode.WIG, com.pf.ymk.model.BeautyMode.EYE_WEAR,
            com.pf.ymk.model.BeautyMode.HAIR_BAND, com.pf.ymk.model.BeautyMode.NECKLACE, com.pf.ymk.model.BeautyMode.EARRINGS,
            com.pf.ymk.model.BeautyMode.HAT, com.pf.ymk.model.BeautyMode.FACE_ART, com.pf.ymk.model.BeautyMode.MUSTACHE,
            com.pf.ymk.model.BeautyMode.DOUBLE_EYELID));
    /** Modes the camera applies but that are not part of a look (accessories and hair). */
    public static final java.util.List<com.pf.ymk.model.BeautyMode> EXCLUDED_MODES = java.util.Collections.unmodifiableList(java.util.Arrays.asList(
            com.pf.ymk.model.BeautyMode.HAIR_DYE, com.pf.ymk.model.BeautyMode.WIG, com.pf.ymk.model.BeautyMode.EYE_WEAR,
            com.pf.ymk.model.BeautyMode.HAIR_BAND, com.pf.ymk.model.BeautyMode.NECKLACE, com.pf.ymk.model.BeautyMode.EARRINGS,
            com.pf.ymk.model.BeautyMode.HAT));
    public static final java.util.List<com.pf.ymk.model.BeautyMode> MODES = SUPPORTED_MODES;
    public static final java.util.List<com.pf.ymk.model.BeautyMode> EFFECT_MODES = SUPPORTED_MODES;
    public com.google.common.util.concurrent.ListenableFuture<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> apply(Object result) { return applyEffect(result); }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder newRequest() { return new EffectBuilder(); }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder newBuilder() { return new EffectBuilder(); }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder newEffectBuilder() { return new EffectBuilder(); }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder createBuilder(com.pf.ymk.model.BeautyMode beautyMode) { return new EffectBuilder().setBeautyMode(beautyMode); }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder newEffect(com.pf.ymk.model.BeautyMode beautyMode) { return createBuilder(beautyMode); }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder newBuilder(com.pf.ymk.model.BeautyMode beautyMode) { return createBuilder(beautyMode); }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder getBuilder(com.pf.ymk.model.BeautyMode beautyMode) { return createBuilder(beautyMode); }
    private final com.pf.makeupcam.camera.LiveMakeupCtrl liveCtrl;
    public ApplyEffectCtrl() { this(new com.pf.makeupcam.camera.LiveMakeupCtrl()); }
    public ApplyEffectCtrl(com.pf.makeupcam.camera.LiveMakeupCtrl liveCtrl) { this.liveCtrl = liveCtrl; }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getEffectManager() { return liveCtrl; }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getRenderer() { return liveCtrl; }
    /** The effect parameters of the modes (the modes to apply together). */
    public static final class ModeParams {
        public final java.util.List<com.pf.ymk.model.BeautyMode> modes;
        ModeParams(java.util.List<com.pf.ymk.model.BeautyMode> modes) { this.modes = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(modes)); }
    }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.ModeParams createEffectParams(java.util.List<com.pf.ymk.model.BeautyMode> modes) { return new ModeParams(modes); }
    // The engine that would draw the effect is not here: the effect counts as applied at once, and the
    // camera session keeps what it puts on the face.
    public com.google.common.util.concurrent.ListenableFuture<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> applyEffect(Object result) {
        if (result instanceof EffectResult) ((EffectResult) result).putOn(com.pf.makeupcam.camera.CameraSession.getInstance());
        if (result instanceof CompositeResult) for (ApplyEffectResult r : ((CompositeResult) result).results) applyEffect(r);
        return com.google.common.util.concurrent.Futures.immediateFuture(result instanceof com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult ? (com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult) result : null);
    }
    /** A request to the engine: the settings its builder was given. */
    public static class ApplyEffectRequest {
        private final Builder settings;
        ApplyEffectRequest(Builder settings) { this.settings = settings; }
        public com.pf.ymk.model.BeautyMode getBeautyMode() { return settings.beautyMode; }
        public java.lang.String getSource() { return settings.source; }
        public java.util.List getItems() { return settings.items; }
        public java.util.List getEyeShadowItems() { return settings.eyeShadowItems; }
        public java.lang.String getPaletteGuid() { return settings.paletteGuid; }
        public java.lang.String getPaletteId() { return settings.paletteId; }
        public java.lang.String getPatternGuid() { return settings.patternGuid; }
        public java.lang.String getPatternId() { return settings.patternId; }
        public int getArch() { return settings.arch; }
        public int getMode() { return settings.mode; }
        public int getTilt() { return settings.tilt; }
        public int getThickness() { return settings.thickness; }
        public int getLength() { return settings.length; }
        public int getPosition() { return settings.position; }
        public int getSpacing() { return settings.spacing; }
        public static class Builder {
            private com.pf.ymk.model.BeautyMode beautyMode;
            private java.util.List eyeShadowItems;
            private java.lang.String paletteGuid;
            private java.lang.String paletteId;
            private java.lang.String patternGuid;
            private java.lang.String patternId;
            private int arch;
            private int mode;
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setBeautyMode(com.pf.ymk.model.BeautyMode beautyMode) { this.beautyMode = beautyMode; return this; }
            private java.lang.String source;
            private java.util.List items;
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setSource(java.lang.String source) { this.source = source; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setItems(java.util.List items) { this.items = items; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setEyeShadowItems(java.util.List eyeShadowItems) { this.eyeShadowItems = eyeShadowItems; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setPaletteGuid(java.lang.String paletteGuid) { this.paletteGuid = paletteGuid; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setPaletteId(java.lang.String paletteId) { this.paletteId = paletteId; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setPatternGuid(java.lang.String patternGuid) { this.patternGuid = patternGuid; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setPatternId(java.lang.String patternId) { this.patternId = patternId; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest build() { return new ApplyEffectRequest(this); }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setArch(int arch) { this.arch = arch; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setMode(int mode) { this.mode = mode; return this; }
            private int tilt;
            private int thickness;
            private int length;
            private int position;
            private int spacing;
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setTilt(int tilt) { this.tilt = tilt; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setThickness(int thickness) { this.thickness = thickness; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setLength(int length) { this.length = length; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setPosition(int position) { this.position = position; return this; }
            public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectRequest.Builder setSpacing(int spacing) { this.spacing = spacing; return this; }
        }
    }
    public interface ApplyEffectResult {
        default void execute() {}
        default void prepare() {}
        default com.pf.ymk.model.YMKPrimitiveData.LookData getLookData() { return null; }
        default void apply() {}
        default boolean isValid() { return true; }
        default java.lang.String getLookGuid() { return null; }
    }
    // What a builder hands on: the settings asked for (the engine that would draw them is not here).
    public static class EffectResult implements ApplyEffectResult {
        public final com.pf.ymk.model.BeautyMode beautyMode;
        public final java.lang.String lookGuid;
        public final boolean enabled;
        private final EffectBuilder settings;
        EffectResult(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String lookGuid, boolean enabled, EffectBuilder settings) { this.beautyMode = beautyMode; this.lookGuid = lookGuid; this.enabled = enabled; this.settings = settings; }
        @Override public java.lang.String getLookGuid() { return lookGuid; }
        public java.util.List<com.pf.ymk.model.YMKPrimitiveData.EffectLayer> getLayers() { return settings.effectLayers; }
        public java.util.List getColors() { return settings.colors; }
        public java.lang.String getPaletteGuid() { return settings.paletteGuid; }
        public java.lang.String getPatternGuid() { return settings.patternGuid; }
        public com.pf.makeupcam.camera.HairDyeItem getHairDyeItem() { return settings.hairDyeItem; }
        /** The session keeps the mode's effect: on or off, its layer, level, colours, palette and pattern. */
        void putOn(com.pf.makeupcam.camera.CameraSession session) {
            if (beautyMode == null) return;
            if (!enabled) {
                session.disable(beautyMode);
                session.put(beautyMode, "Applied", Boolean.FALSE);
                return;
            }
            java.util.List<com.pf.ymk.model.YMKPrimitiveData.EffectLayer> layers = settings.effectLayers;
            if (layers != null && !layers.isEmpty()) {
                session.put(beautyMode, "EffectLayer", layers.get(0));
                session.put(beautyMode, "Intensity", layers.get(0).getLevel());
                if (layers.get(0).getColor() != null) session.put(beautyMode, "Color", layers.get(0).getColor());
            }
            if (settings.level != null) session.put(beautyMode, "Intensity", settings.level);
            if (settings.colors != null) session.put(beautyMode, "Colors", settings.colors);
            if (settings.paletteGuid != null) session.put(beautyMode, "Palette", settings.paletteGuid);
            if (settings.patternGuid != null) session.put(beautyMode, "Pattern", settings.patternGuid);
            if (settings.contourState != null) session.put(beautyMode, "EffectState", settings.contourState);
            if (settings.hairDyeItem != null) session.put(beautyMode, "EffectItem", settings.hairDyeItem);
            session.enable(beautyMode);
            session.markApplied(beautyMode);
        }
    }
    public static abstract class CompositeResult implements ApplyEffectResult {
        protected final java.util.List<ApplyEffectResult> results;
        public CompositeResult(java.util.List<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> results) { this.results = results; }
    }
    public static class EffectBuilder {
        private int index;
        private int layer;
        private Object lookGuid;
        private Object layers;
        private com.pf.ymk.model.BeautyMode beautyMode;
        private java.lang.String patternGuid;
        private java.lang.String paletteGuid;
        private java.util.List colors;
        /** Layer i of the effect: the i-th layer given, else the i-th colour given at the builder's level (none past the end). */
        private com.pf.ymk.model.YMKPrimitiveData.EffectLayer layerAt(int i) {
            if (effectLayers != null) return i >= 0 && i < effectLayers.size() ? effectLayers.get(i) : null;
            if (colors == null || i < 0 || i >= colors.size()) return null;
            com.pf.ymk.model.YMKPrimitiveData.EffectLayer layer = new com.pf.ymk.model.YMKPrimitiveData.EffectLayer((com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor) colors.get(i));
            if (level != null) layer.setLevel(level);
            return layer;
        }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getEffectAt(int index) { return layerAt(index); }
        private boolean enabled = true;
        private java.lang.Integer level;
        private java.lang.String patternId;
        private java.lang.String source;
        private com.pf.makeupcam.camera.ContourEffectState contourState;
        public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult build() {
            if (session != null) {
                session.close();
                session = null;
            }
            return new EffectResult(beautyMode, lookGuid == null ? null : lookGuid.toString(), enabled, this);
        }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult create() { return build(); }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setMode(com.pf.ymk.model.BeautyMode beautyMode) { this.beautyMode = beautyMode; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder forMode(com.pf.ymk.model.BeautyMode beautyMode) { return setMode(beautyMode); }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder mode(com.pf.ymk.model.BeautyMode beautyMode) { return setMode(beautyMode); }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEnabled(boolean enabled) { this.enabled = enabled; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setReset(boolean reset) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setLevel(int level) { this.level = level; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setPatternIndex(int patternIndex) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setPatternId(java.lang.String patternId) { this.patternId = patternId; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setSkuGuid(java.lang.String skuGuid) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setSource(java.lang.String source) { this.source = source; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEffectConfig(Object effectConfig) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEffectParams(Object effectParams) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setContourState(com.pf.makeupcam.camera.ContourEffectState contourState) { this.contourState = contourState; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEyebrowParams(com.pf.makeupcam.camera.EyebrowShapeParams eyebrowParams) { return this; }
        private java.lang.String paletteId;
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setGuid(java.lang.String guid) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setPaletteId(java.lang.String paletteId) { this.paletteId = paletteId; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setSkuSetGuid(java.lang.String skuSetGuid) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setShineIntensity(int shineIntensity) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setFlag(boolean flag) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setState(com.pf.makeupcam.camera.ContourEffectState state) { return setContourState(state); }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEyebrowParams(com.pf.makeupcam.camera.EyebrowEffectParams eyebrowEffectParams) { return this; }
        private com.pf.makeupcam.camera.HairDyeItem hairDyeItem;
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setSkuSetId(java.lang.String skuSetId) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setSubGuid(java.lang.String subGuid) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setHairDyeItem(com.pf.makeupcam.camera.HairDyeItem hairDyeItem) { this.hairDyeItem = hairDyeItem; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setHairDye(com.pf.makeupcam.camera.HairDyeItem hairDye) { return setHairDyeItem(hairDye); }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setParams(com.pf.makeupcam.camera.HairDyeItem params) { return setHairDyeItem(params); }
        private int position;
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setPosition(int position) { this.position = position; return this; }
        // An effect that turns the mode off.
        public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult buildEmpty() { return new EffectResult(beautyMode, null, false, this); }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer buildParams(int index) { return layerAt(index); }
        public com.pf.makeupcam.camera.ContourEffectState buildState(int index) { return index == 0 ? contourState : null; }
        public com.pf.makeupcam.camera.ContourEffectState getEffectInfo(int index) { return index == 0 ? contourState : null; }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer buildEffect(int index) { return layerAt(index); }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer buildSetting(int index) { return layerAt(index); }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getEffect(int index) { return layerAt(index); }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult getResult() { return build(); }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getLayer(int index) { return layerAt(index); }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getEffectParam(int index) { return layerAt(index); }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getParam(int index) { return layerAt(index); }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder withIndex(int index) { this.index = index; return this; }
        private com.google.common.util.concurrent.FutureCallback<ApplyEffectResult> listener;
        private boolean busy;
        /** Called back with the applied result. */
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setListener(com.google.common.util.concurrent.FutureCallback<ApplyEffectResult> listener) { this.listener = listener; return this; }
        public com.google.common.util.concurrent.FutureCallback<ApplyEffectResult> getListener() { return listener; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setFaceData(Object faceData) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEffectOption(Object effectOption) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setCameraSettings(com.pf.makeupcam.camera.CameraSettings cameraSettings) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setConfig(com.pf.makeupcam.camera.CameraSettings config) { return setCameraSettings(config); }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setBusy(boolean busy) { this.busy = busy; return this; }
        private com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session session;
        /** A busy session that ends when the effect is built (the stand-in engine applies at once). */
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setSession(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session session) { this.session = session; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setOptions(com.pf.makeupcam.camera.EffectParams options) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEyebrowOptions(com.pf.makeupcam.camera.EyebrowOptions eyebrowOptions) { return this; }
        private java.util.List<com.pf.ymk.model.YMKPrimitiveData.EffectLayer> effectLayers;
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setSkuId(java.lang.String skuId) { return this; }
        /** The layer the next settings go to. */
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setIndex(int index) { this.index = index; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setColorGuid(java.lang.String colorGuid) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setLayers(java.util.List<com.pf.ymk.model.YMKPrimitiveData.EffectLayer> effectLayers) { this.effectLayers = effectLayers; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEffectSetting(Object effectSetting) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setParams(com.pf.makeupcam.camera.EffectParams shapeParams) { return this; }
        /** The mode's default effect (no colour or pattern chosen). */
        public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult buildDefault() { return new EffectResult(beautyMode, null, true, this); }
        private Object requestData;
        /** The engine request this effect is made from (an ApplyEffectRequest). */
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setRequestData(Object requestData) { this.requestData = requestData; return this; }
        /** The request data of the layer (the effect has one layer, 0, that holds it). */
        public Object layer(int index) { return index == 0 ? requestData : null; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEffectInfo(Object effectInfo) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEyeShadowItem(com.pf.makeupcam.camera.FaceEyeShadowItem eyeShadowItem) { return this; }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getSetting(int index) { return layerAt(index); }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getEffectSetting(int index) { return layerAt(index); }
        public com.pf.makeupcam.camera.ContourEffectState getState(int index) { return index == 0 ? contourState : null; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setLayer(int layer) { this.layer = layer; return this; }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getLayerSetting(int index) { return layerAt(index); }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getColorSetting(int index) { return layerAt(index); }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer buildEffectData(int index) { return layerAt(index); }
        public com.pf.makeupcam.camera.ContourEffectState toEffectState(int index) { return index == 0 ? contourState : null; }
        public com.pf.ymk.model.YMKPrimitiveData.EffectLayer getParams(int index) { return layerAt(index); }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setIntensity(int intensity) { return setLevel(intensity); }
        public com.pf.makeupcam.camera.ContourEffectState createEffect(int index) { return index == 0 ? contourState : null; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setSubTypes(com.pf.ymk.model.ItemSubType subTypes) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setLookGuid(Object lookGuid) { this.lookGuid = lookGuid; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setColorMapping(Object colorMapping) { return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setBeautyMode(com.pf.ymk.model.BeautyMode beautyMode) { this.beautyMode = beautyMode; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setPatternGuid(java.lang.String patternGuid) { this.patternGuid = patternGuid; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setPaletteGuid(java.lang.String paletteGuid) { this.paletteGuid = paletteGuid; return this; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setColors(java.util.List colors) { this.colors = colors; return this; }
    }
}
