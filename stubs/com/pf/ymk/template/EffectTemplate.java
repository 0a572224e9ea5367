// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

// One effect entry of a makeup template, with its animation and settings as JSON text.
public class EffectTemplate {
    public final java.lang.String templateId;
    public final java.lang.String name;
    public final java.lang.String effectId;
    public final java.lang.String modeId;
    public final java.lang.String colorReference;
    public final java.lang.String colorCount;
    public final java.lang.String animation;
    public final java.lang.String order;
    public final java.lang.String settings;
    public final java.lang.String blendName;
    private EffectTemplate(TemplateEntryBuilder b) {
        templateId = b.templateId; name = b.name; effectId = b.effectId; modeId = b.modeId; colorReference = b.colorReference;
        colorCount = b.colorCount; animation = b.animation; order = b.order; settings = b.settings; blendName = b.blendName;
    }
    // Builds a JSON object of the values that were set.
    static org.json.JSONObject toJson(java.util.Map<java.lang.String, java.lang.Object> values) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            for (java.util.Map.Entry<java.lang.String, java.lang.Object> e : values.entrySet()) json.put(e.getKey(), e.getValue());
        } catch (org.json.JSONException e) {
            throw new java.lang.IllegalArgumentException(e);
        }
        return json;
    }
    public static class Animation {
        private final java.util.Map<java.lang.String, java.lang.Object> values;
        Animation(java.util.Map<java.lang.String, java.lang.Object> a0) { values = a0; }
        public org.json.JSONObject toJson() { return EffectTemplate.toJson(values); }
        public static class EffectAnimationBuilder {
            private final java.util.Map<java.lang.String, java.lang.Object> values = new java.util.LinkedHashMap<>();
            public EffectAnimationBuilder setLevel(java.lang.Object a0) { values.put("level", a0); return this; }
            public EffectAnimationBuilder setDensity(java.lang.Object a0) { values.put("density", a0); return this; }
            public EffectAnimationBuilder setShapePoints(java.lang.Object... a0) { values.put("shape_points", new org.json.JSONArray(java.util.Arrays.asList(a0))); return this; }
            public com.pf.ymk.template.EffectTemplate.Animation build() { return new Animation(new java.util.LinkedHashMap<>(values)); }
        }
    }
    public static class Settings {
        private final java.util.Map<java.lang.String, java.lang.Object> values;
        Settings(java.util.Map<java.lang.String, java.lang.Object> a0) { values = a0; }
        public org.json.JSONObject toJson() { return EffectTemplate.toJson(values); }
        // The settings a template wrote (toJson's form), read back.
        public static com.pf.ymk.template.EffectTemplate.Settings fromJson(org.json.JSONObject a0) {
            java.util.Map<java.lang.String, java.lang.Object> read = new java.util.LinkedHashMap<>();
            for (java.util.Iterator<java.lang.String> keys = a0.keys(); keys.hasNext(); ) {
                java.lang.String key = keys.next();
                read.put(key, a0.opt(key));
            }
            return new Settings(read);
        }
        public static class EffectSettingsBuilder {
            private final java.util.Map<java.lang.String, java.lang.Object> values = new java.util.LinkedHashMap<>();
            public EffectSettingsBuilder setTemplatePath(java.lang.Object a0) { values.put("template_path", a0); return this; }
            public EffectSettingsBuilder setIntensity(java.lang.Object a0) { values.put("intensity", a0); return this; }
            public EffectSettingsBuilder setColorIndex(java.lang.Object a0) { values.put("color_index", a0); return this; }
            public EffectSettingsBuilder setType(java.lang.Object a0) { values.put("type", a0); return this; }
            public EffectSettingsBuilder setLabel(java.lang.Object a0) { values.put("label", a0); return this; }
            public EffectSettingsBuilder setScale(java.lang.Object a0) { values.put("scale", a0); return this; }
            public EffectSettingsBuilder setShape(java.lang.Object a0) { values.put("shape", a0); return this; }
            public EffectSettingsBuilder setVariantIndex(java.lang.Object a0) { values.put("variant_index", a0); return this; }
            public EffectSettingsBuilder setPosition(java.lang.Object a0) { values.put("position", a0); return this; }
            public com.pf.ymk.template.EffectTemplate.Settings build() { return new Settings(new java.util.LinkedHashMap<>(values)); }
        }
    }
    public static class TemplateEntryBuilder {
        private final java.lang.String templateId;
        private final java.lang.String name;
        private final java.lang.String effectId;
        private final java.lang.String modeId;
        private java.lang.String colorReference;
        private java.lang.String colorCount;
        private java.lang.String animation;
        private java.lang.String order;
        private java.lang.String settings;
        private java.lang.String blendName;
        public TemplateEntryBuilder(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) { templateId = a0; name = a1; effectId = a2; modeId = a3; }
        public TemplateEntryBuilder setColorReference(java.lang.String a0, java.lang.String a1) { colorReference = a0; colorCount = a1; return this; }
        public TemplateEntryBuilder setAnimation(java.lang.String a0) { animation = a0; return this; }
        public TemplateEntryBuilder setOrder(java.lang.String a0) { order = a0; return this; }
        public TemplateEntryBuilder setSettings(java.lang.String a0) { settings = a0; return this; }
        public TemplateEntryBuilder setBlendName(java.lang.String a0) { blendName = a0; return this; }
        public com.pf.ymk.template.EffectTemplate build() { return new EffectTemplate(this); }
    }
}
