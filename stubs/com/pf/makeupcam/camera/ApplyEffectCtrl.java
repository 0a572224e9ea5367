// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class ApplyEffectCtrl {
    public static Object MODES;
    public static Object EFFECT_MODES;
    public static Object SUPPORTED_MODES;
    public static Object EXCLUDED_MODES;
    public static class ApplyEffectRequest {
        public static class Builder {
            private com.pf.ymk.model.BeautyMode beautyMode;
            private java.util.List eyeShadowItems;
            public Object setBeautyMode(com.pf.ymk.model.BeautyMode a0) { return null; }
            public Object setEyeShadowItems(java.util.List a0) { return null; }
        }
    }
    public interface ApplyEffectResult {
        default void execute() {}
        default void prepare() {}
        default com.pf.ymk.model.YMKPrimitiveData.LookData getLookData() { return null; }
        default void apply() {}
    }
    public static class CompositeResult implements ApplyEffectResult {
    }
    public static class EffectBuilder {
        private int index;
        private com.pf.makeupcam.camera.FaceEyeShadowItem eyeShadowItem;
        private int layer;
        private int intensity;
        public Object getEffectAt(int a0) { return null; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl build() { return null; }
        public Object buildParams(int a0) { return null; }
        public Object buildState(int a0) { return null; }
        public Object getEffectInfo(int a0) { return null; }
        public Object buildEffect(int a0) { return null; }
        public Object buildSetting(int a0) { return null; }
        public Object getEffect(int a0) { return null; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult getResult() { return null; }
        public Object getLayer(int a0) { return null; }
        public Object getEffectParam(int a0) { return null; }
        public Object getParam(int a0) { return null; }
        public Object withIndex(int a0) { return null; }
        public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder setEyeShadowItem(com.pf.makeupcam.camera.FaceEyeShadowItem a0) { this.eyeShadowItem = a0; return this; }
        public Object getSetting(int a0) { return null; }
        public Object getEffectSetting(int a0) { return null; }
        public Object getState(int a0) { return null; }
        public Object setLayer(int a0) { return null; }
        public Object getLayerSetting(int a0) { return null; }
        public Object getColorSetting(int a0) { return null; }
        public Object buildEffectData(int a0) { return null; }
        public Object toEffectState(int a0) { return null; }
        public Object getParams(int a0) { return null; }
        public Object setIntensity(int a0) { return null; }
        public Object createEffect(int a0) { return null; }
    }
}
