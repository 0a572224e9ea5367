// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ApplyEffectCtrl {
    /** The makeup modes the live camera can put on a face. */
    public static final List<BeautyMode> SUPPORTED_MODES = Collections.unmodifiableList(Arrays.asList(
            BeautyMode.EYE_LASHES, BeautyMode.EYE_LINES, BeautyMode.LIP_STICK,
            BeautyMode.EYE_BROW, BeautyMode.BLUSH, BeautyMode.EYE_CONTACT,
            BeautyMode.SKIN_TONER, BeautyMode.HAIR_DYE, BeautyMode.FACE_CONTOUR,
            BeautyMode.EYE_SHADOW, BeautyMode.WIG, BeautyMode.EYE_WEAR,
            BeautyMode.HAIR_BAND, BeautyMode.NECKLACE, BeautyMode.EARRINGS,
            BeautyMode.HAT, BeautyMode.FACE_ART, BeautyMode.MUSTACHE,
            BeautyMode.DOUBLE_EYELID));
    /** Modes the camera applies but that are not part of a look (accessories and hair). */
    public static final List<BeautyMode> EXCLUDED_MODES = Collections.unmodifiableList(Arrays.asList(
            BeautyMode.HAIR_DYE, BeautyMode.WIG, BeautyMode.EYE_WEAR,
            BeautyMode.HAIR_BAND, BeautyMode.NECKLACE, BeautyMode.EARRINGS,
            BeautyMode.HAT));
    public static final List<BeautyMode> MODES = SUPPORTED_MODES;
    public static final List<BeautyMode> EFFECT_MODES = SUPPORTED_MODES;
    public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> apply(Object result) {
        return applyEffect(result);
    }

    public ApplyEffectCtrl.EffectBuilder newRequest() {
        return new EffectBuilder();
    }

    public ApplyEffectCtrl.EffectBuilder newBuilder() {
        return new EffectBuilder();
    }

    public ApplyEffectCtrl.EffectBuilder newEffectBuilder() {
        return new EffectBuilder();
    }

    public ApplyEffectCtrl.EffectBuilder createBuilder(BeautyMode beautyMode) {
        return new EffectBuilder().setBeautyMode(beautyMode);
    }

    public ApplyEffectCtrl.EffectBuilder newEffect(BeautyMode beautyMode) {
        return createBuilder(beautyMode);
    }

    public ApplyEffectCtrl.EffectBuilder newBuilder(BeautyMode beautyMode) {
        return createBuilder(beautyMode);
    }

    public ApplyEffectCtrl.EffectBuilder getBuilder(BeautyMode beautyMode) {
        return createBuilder(beautyMode);
    }

    private final LiveMakeupCtrl liveCtrl;
    public ApplyEffectCtrl() {
        this(new LiveMakeupCtrl());
    }

    public ApplyEffectCtrl(LiveMakeupCtrl liveCtrl) {
        this.liveCtrl = liveCtrl;
    }

    public LiveMakeupCtrl getEffectManager() {
        return liveCtrl;
    }

    public LiveMakeupCtrl getRenderer() {
        return liveCtrl;
    }

    /** The effect parameters of the modes (the modes to apply together). */
    public static final class ModeParams {
        public final List<BeautyMode> modes;
        ModeParams(List<BeautyMode> modes) {
            this.modes = Collections.unmodifiableList(new ArrayList<>(modes));
        }
    }

    public ApplyEffectCtrl.ModeParams createEffectParams(List<BeautyMode> modes) {
        return new ModeParams(modes);
    }

    // The engine that would draw the effect is not here: the effect counts as applied at once, and the
    // camera session keeps what it puts on the face. A result of the caller's own type does its work in
    // apply() (a colour effect sets the live filter and the session's COLOR_EFFECT mode).
    public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffect(Object result) {
        if (result instanceof EffectResult) ((EffectResult) result).putOn(CameraSession.getInstance());
        if (result instanceof CompositeResult) for (ApplyEffectResult r : ((CompositeResult) result).results) applyEffect(r);
        if (result instanceof ApplyEffectResult && !(result instanceof EffectResult) && !(result instanceof CompositeResult)) {
            ((ApplyEffectResult) result).apply();
            keepColorEffect(CameraSession.getInstance());
        }
        return Futures.immediateFuture(result instanceof ApplyEffectCtrl.ApplyEffectResult ? (ApplyEffectCtrl.ApplyEffectResult) result : null);
    }
    /** While the session holds the COLOR_EFFECT mode, it keeps the live filter's colour effect as that mode's effect. */
    private void keepColorEffect(CameraSession session) {
        if (session.getChangedBeautyModes().contains(BeautyMode.COLOR_EFFECT)) {
            session.put(BeautyMode.COLOR_EFFECT, "EffectItem", liveCtrl.getLiveFilter().getColorEffect());
            session.markApplied(BeautyMode.COLOR_EFFECT);
        }
    }

    /** A request to the engine: the settings its builder was given. */
    public static class ApplyEffectRequest {
        private final Builder settings;
        ApplyEffectRequest(Builder settings) {
            this.settings = settings;
        }

        public BeautyMode getBeautyMode() {
            return settings.beautyMode;
        }

        public String getSource() {
            return settings.source;
        }

        public List getItems() {
            return settings.items;
        }

        public List getEyeShadowItems() {
            return settings.eyeShadowItems;
        }

        public String getPaletteGuid() {
            return settings.paletteGuid;
        }

        public String getPaletteId() {
            return settings.paletteId;
        }

        public String getPatternGuid() {
            return settings.patternGuid;
        }

        public String getPatternId() {
            return settings.patternId;
        }

        public int getArch() {
            return settings.arch;
        }

        public int getMode() {
            return settings.mode;
        }

        public int getTilt() {
            return settings.tilt;
        }

        public int getThickness() {
            return settings.thickness;
        }

        public int getLength() {
            return settings.length;
        }

        public int getPosition() {
            return settings.position;
        }

        public int getSpacing() {
            return settings.spacing;
        }

        public static class Builder {
            private BeautyMode beautyMode;
            private List eyeShadowItems;
            private String paletteGuid;
            private String paletteId;
            private String patternGuid;
            private String patternId;
            private int arch;
            private int mode;
            public ApplyEffectCtrl.ApplyEffectRequest.Builder setBeautyMode(BeautyMode beautyMode) {
                this.beautyMode = beautyMode;
                return this;
            }

            private String source;
            private List items;
            public ApplyEffectCtrl.ApplyEffectRequest.Builder setSource(String source) {
                this.source = source;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setItems(List items) {
                this.items = items;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setEyeShadowItems(List eyeShadowItems) {
                this.eyeShadowItems = eyeShadowItems;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setPaletteGuid(String paletteGuid) {
                this.paletteGuid = paletteGuid;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setPaletteId(String paletteId) {
                this.paletteId = paletteId;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setPatternGuid(String patternGuid) {
                this.patternGuid = patternGuid;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setPatternId(String patternId) {
                this.patternId = patternId;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest build() {
                return new ApplyEffectRequest(this);
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setArch(int arch) {
                this.arch = arch;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setMode(int mode) {
                this.mode = mode;
                return this;
            }

            private int tilt;
            private int thickness;
            private int length;
            private int position;
            private int spacing;
            public ApplyEffectCtrl.ApplyEffectRequest.Builder setTilt(int tilt) {
                this.tilt = tilt;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setThickness(int thickness) {
                this.thickness = thickness;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setLength(int length) {
                this.length = length;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setPosition(int position) {
                this.position = position;
                return this;
            }

            public ApplyEffectCtrl.ApplyEffectRequest.Builder setSpacing(int spacing) {
                this.spacing = spacing;
                return this;
            }
        }
    }
    public interface ApplyEffectResult {
        default void execute() {}
        default void prepare() {}
        default YMKPrimitiveData.LookData getLookData() { return null; }
        default void apply() {}
        default boolean isValid() { return true; }
        default String getLookGuid() { return null; }
    }
    // What a builder hands on: the settings asked for (the engine that would draw them is not here).
    public static class EffectResult implements ApplyEffectResult {
        public final BeautyMode beautyMode;
        public final String lookGuid;
        public final boolean enabled;
        private final EffectBuilder settings;
        EffectResult(BeautyMode beautyMode, String lookGuid, boolean enabled, EffectBuilder settings) {
            this.beautyMode = beautyMode;
            this.lookGuid = lookGuid;
            this.enabled = enabled;
            this.settings = settings;
        }

        @Override
        public String getLookGuid() {
            return lookGuid;
        }

        public List<YMKPrimitiveData.EffectLayer> getLayers() {
            return settings.effectLayers;
        }

        public List getColors() {
            return settings.colors;
        }

        public String getPaletteGuid() {
            return settings.paletteGuid;
        }

        public String getPatternGuid() {
            return settings.patternGuid;
        }

        public HairDyeItem getHairDyeItem() {
            return settings.hairDyeItem;
        }

        /** The session keeps the mode's effect: on or off, its layer, level, colours, palette and pattern. */
        void putOn(CameraSession session) {
            if (beautyMode == null) return;
            if (!enabled) {
                session.disable(beautyMode);
                session.put(beautyMode, "Applied", Boolean.FALSE);
                return;
            }
            List<YMKPrimitiveData.EffectLayer> layers = settings.effectLayers;
            // The mode alone (no layer, level, colour, palette, pattern or item) is its default: no makeup.
            if (layers == null && settings.level == null && settings.colors == null && settings.paletteGuid == null
                    && settings.patternGuid == null && settings.contourState == null && settings.hairDyeItem == null) {
                session.reset(beautyMode);
                return;
            }
            if (layers != null && !layers.isEmpty()) {
                session.put(beautyMode, "EffectLayer", layers.get(0));
                if (layers.get(0).getLevel() != null) session.put(beautyMode, "Intensity", layers.get(0).getLevel());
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
        protected final List<ApplyEffectResult> results;
        public CompositeResult(List<ApplyEffectCtrl.ApplyEffectResult> results) {
            this.results = results;
        }
    }
    public static class EffectBuilder {
        private int index;
        private int layer;
        private Object lookGuid;
        private Object layers;
        private BeautyMode beautyMode;
        private String patternGuid;
        private String paletteGuid;
        private List colors;
        /** Layer i of the effect: the i-th layer given, else the i-th colour given at the builder's level (none past the end). */
        private YMKPrimitiveData.EffectLayer layerAt(int i) {
            if (effectLayers != null) return i >= 0 && i < effectLayers.size() ? effectLayers.get(i) : null;
            if (colors == null || i < 0 || i >= colors.size()) return null;
            YMKPrimitiveData.EffectLayer layer = new YMKPrimitiveData.EffectLayer((YMKPrimitiveData.PrimitiveColor) colors.get(i));
            if (level != null) layer.setLevel(level);
            return layer;
        }

        public YMKPrimitiveData.EffectLayer getEffectAt(int index) {
            return layerAt(index);
        }

        private boolean enabled = true;
        private Integer level;
        private String source;
        private ContourEffectState contourState;
        public ApplyEffectCtrl.ApplyEffectResult build() {
            if (session != null) {
                session.close();
                session = null;
            }
            return new EffectResult(beautyMode, lookGuid == null ? null : lookGuid.toString(), enabled, this);
        }

        public ApplyEffectCtrl.ApplyEffectResult create() {
            return build();
        }

        public ApplyEffectCtrl.EffectBuilder setMode(BeautyMode beautyMode) {
            this.beautyMode = beautyMode;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder forMode(BeautyMode beautyMode) {
            return setMode(beautyMode);
        }

        public ApplyEffectCtrl.EffectBuilder mode(BeautyMode beautyMode) {
            return setMode(beautyMode);
        }

        public ApplyEffectCtrl.EffectBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setReset(boolean reset) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setPatternIndex(int patternIndex) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setPatternId(String patternId) {
            return setPatternGuid(patternId);
        }

        public ApplyEffectCtrl.EffectBuilder setSkuGuid(String skuGuid) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setEffectConfig(Object effectConfig) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setEffectParams(Object effectParams) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setContourState(ContourEffectState contourState) {
            this.contourState = contourState;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setEyebrowParams(EyebrowShapeParams eyebrowParams) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setGuid(String guid) {
            return this;
        }

        /** The palette's id is its guid: the session keeps it as the mode's palette. */
        public ApplyEffectCtrl.EffectBuilder setPaletteId(String paletteId) {
            return setPaletteGuid(paletteId);
        }

        public ApplyEffectCtrl.EffectBuilder setSkuSetGuid(String skuSetGuid) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setShineIntensity(int shineIntensity) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setFlag(boolean flag) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setState(ContourEffectState state) {
            return setContourState(state);
        }

        public ApplyEffectCtrl.EffectBuilder setEyebrowParams(EyebrowEffectParams eyebrowEffectParams) {
            return this;
        }

        private HairDyeItem hairDyeItem;
        public ApplyEffectCtrl.EffectBuilder setSkuSetId(String skuSetId) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setSubGuid(String subGuid) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setHairDyeItem(HairDyeItem hairDyeItem) {
            this.hairDyeItem = hairDyeItem;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setHairDye(HairDyeItem hairDye) {
            return setHairDyeItem(hairDye);
        }

        public ApplyEffectCtrl.EffectBuilder setParams(HairDyeItem params) {
            return setHairDyeItem(params);
        }

        private int position;
        public ApplyEffectCtrl.EffectBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        // An effect that turns the mode off.
        public ApplyEffectCtrl.ApplyEffectResult buildEmpty() {
            return new EffectResult(beautyMode, null, false, this);
        }

        public YMKPrimitiveData.EffectLayer buildParams(int index) {
            return layerAt(index);
        }

        public ContourEffectState buildState(int index) {
            return index == 0 ? contourState : null;
        }

        public ContourEffectState getEffectInfo(int index) {
            return index == 0 ? contourState : null;
        }

        public YMKPrimitiveData.EffectLayer buildEffect(int index) {
            return layerAt(index);
        }

        public YMKPrimitiveData.EffectLayer buildSetting(int index) {
            return layerAt(index);
        }

        public YMKPrimitiveData.EffectLayer getEffect(int index) {
            return layerAt(index);
        }

        public ApplyEffectCtrl.ApplyEffectResult getResult() {
            return build();
        }

        public YMKPrimitiveData.EffectLayer getLayer(int index) {
            return layerAt(index);
        }

        public YMKPrimitiveData.EffectLayer getEffectParam(int index) {
            return layerAt(index);
        }

        public YMKPrimitiveData.EffectLayer getParam(int index) {
            return layerAt(index);
        }

        public ApplyEffectCtrl.EffectBuilder withIndex(int index) {
            this.index = index;
            return this;
        }

        private FutureCallback<ApplyEffectResult> listener;
        private boolean busy;
        /** Called back with the applied result. */
        public ApplyEffectCtrl.EffectBuilder setListener(FutureCallback<ApplyEffectResult> listener) {
            this.listener = listener;
            return this;
        }

        public FutureCallback<ApplyEffectResult> getListener() {
            return listener;
        }

        public ApplyEffectCtrl.EffectBuilder setFaceData(Object faceData) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setEffectOption(Object effectOption) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setCameraSettings(CameraSettings cameraSettings) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setConfig(CameraSettings config) {
            return setCameraSettings(config);
        }

        public ApplyEffectCtrl.EffectBuilder setBusy(boolean busy) {
            this.busy = busy;
            return this;
        }

        private Session session;
        /** A busy session that ends when the effect is built (the stand-in engine applies at once). */
        public ApplyEffectCtrl.EffectBuilder setSession(Session session) {
            this.session = session;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setOptions(EffectParams options) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setEyebrowOptions(EyebrowOptions eyebrowOptions) {
            return this;
        }

        private List<YMKPrimitiveData.EffectLayer> effectLayers;
        public ApplyEffectCtrl.EffectBuilder setSkuId(String skuId) {
            return this;
        }

        /** The layer the next settings go to. */
        public ApplyEffectCtrl.EffectBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setColorGuid(String colorGuid) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setLayers(List<YMKPrimitiveData.EffectLayer> effectLayers) {
            this.effectLayers = effectLayers;
            return this;
        }

        /** The effect's setting: a hair dye item (the live hair dye panel's) is the effect's hair dye item. */
        public ApplyEffectCtrl.EffectBuilder setEffectSetting(Object effectSetting) {
            return effectSetting instanceof HairDyeItem ? setHairDyeItem((HairDyeItem) effectSetting) : this;
        }

        public ApplyEffectCtrl.EffectBuilder setParams(EffectParams shapeParams) {
            return this;
        }

        /** The mode's default effect (no colour or pattern chosen). */
        public ApplyEffectCtrl.ApplyEffectResult buildDefault() {
            return new EffectResult(beautyMode, null, true, this);
        }

        private Object requestData;
        /** The engine request this effect is made from (an ApplyEffectRequest). */
        public ApplyEffectCtrl.EffectBuilder setRequestData(Object requestData) {
            this.requestData = requestData;
            return this;
        }

        /** The request data of the layer (the effect has one layer, 0, that holds it). */
        public Object layer(int index) {
            return index == 0 ? requestData : null;
        }

        public ApplyEffectCtrl.EffectBuilder setEffectInfo(Object effectInfo) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setEyeShadowItem(FaceEyeShadowItem eyeShadowItem) {
            return this;
        }

        public YMKPrimitiveData.EffectLayer getSetting(int index) {
            return layerAt(index);
        }

        public YMKPrimitiveData.EffectLayer getEffectSetting(int index) {
            return layerAt(index);
        }

        public ContourEffectState getState(int index) {
            return index == 0 ? contourState : null;
        }

        public ApplyEffectCtrl.EffectBuilder setLayer(int layer) {
            this.layer = layer;
            return this;
        }

        public YMKPrimitiveData.EffectLayer getLayerSetting(int index) {
            return layerAt(index);
        }

        public YMKPrimitiveData.EffectLayer getColorSetting(int index) {
            return layerAt(index);
        }

        public YMKPrimitiveData.EffectLayer buildEffectData(int index) {
            return layerAt(index);
        }

        public ContourEffectState toEffectState(int index) {
            return index == 0 ? contourState : null;
        }

        public YMKPrimitiveData.EffectLayer getParams(int index) {
            return layerAt(index);
        }

        public ApplyEffectCtrl.EffectBuilder setIntensity(int intensity) {
            return setLevel(intensity);
        }

        public ContourEffectState createEffect(int index) {
            return index == 0 ? contourState : null;
        }

        public ApplyEffectCtrl.EffectBuilder setSubTypes(ItemSubType subTypes) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setLookGuid(Object lookGuid) {
            this.lookGuid = lookGuid;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setColorMapping(Object colorMapping) {
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setBeautyMode(BeautyMode beautyMode) {
            this.beautyMode = beautyMode;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setPaletteGuid(String paletteGuid) {
            this.paletteGuid = paletteGuid;
            return this;
        }

        public ApplyEffectCtrl.EffectBuilder setColors(List colors) {
            this.colors = colors;
            return this;
        }
    }
}
