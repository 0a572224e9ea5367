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
        Animation(java.util.Map<java.lang.String, java.lang.Object> values) { this.values = values; }
        public org.json.JSONObject toJson() { return EffectTemplate.toJson(values); }
        public static class EffectAnimationBuilder {
            private final java.util.Map<java.lang.String, java.lang.Object> values = new java.util.LinkedHashMap<>();
            public EffectAnimationBuilder setLevel(java.lang.Object level) { values.put("level", level); return this; }
            public EffectAnimationBuilder setDensity(java.lang.Object density) { values.put("density", density); return this; }
            public EffectAnimationBuilder setShapePoints(java.lang.Object... shapePoints) { values.put("shape_points", new org.json.JSONArray(java.util.Arrays.asList(shapePoints))); return this; }
            public com.pf.ymk.template.EffectTemplate.Animation build() { return new Animation(new java.util.LinkedHashMap<>(values)); }
        }
    }
    public static class Settings {
        private final java.util.Map<java.lang.String, java.lang.Object> values;
        Settings(java.util.Map<java.lang.String, java.lang.Object> values) { this.values = values; }
        public org.json.JSONObject toJson() { return EffectTemplate.toJson(values); }
        // The settings a template wrote (toJson's form), read back.
        public static com.pf.ymk.template.EffectTemplate.Settings fromJson(org.json.JSONObject json) {
            java.util.Map<java.lang.String, java.lang.Object> read = new java.util.LinkedHashMap<>();
            for (java.util.Iterator<java.lang.String> keys = json.keys(); keys.hasNext(); ) {
                java.lang.String key = keys.next();
                read.put(key, json.opt(key));
            }
            return new Settings(read);
        }
        public static class EffectSettingsBuilder {
            private final java.util.Map<java.lang.String, java.lang.Object> values = new java.util.LinkedHashMap<>();
            public EffectSettingsBuilder setTemplatePath(java.lang.Object templatePath) { values.put("template_path", templatePath); return this; }
            public EffectSettingsBuilder setIntensity(java.lang.Object intensity) { values.put("intensity", intensity); return this; }
            public EffectSettingsBuilder setColorIndex(java.lang.Object colorIndex) { values.put("color_index", colorIndex); return this; }
            public EffectSettingsBuilder setType(java.lang.Object type) { values.put("type", type); return this; }
            public EffectSettingsBuilder setLabel(java.lang.Object label) { values.put("label", label); return this; }
            public EffectSettingsBuilder setScale(java.lang.Object scale) { values.put("scale", scale); return this; }
            public EffectSettingsBuilder setShape(java.lang.Object shape) { values.put("shape", shape); return this; }
            public EffectSettingsBuilder setVariantIndex(java.lang.Object variantIndex) { values.put("variant_index", variantIndex); return this; }
            public EffectSettingsBuilder setPosition(java.lang.Object position) { values.put("position", position); return this; }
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
        public TemplateEntryBuilder(java.lang.String templateId, java.lang.String name, java.lang.String effectId, java.lang.String modeId) { this.templateId = templateId; this.name = name; this.effectId = effectId; this.modeId = modeId; }
        public TemplateEntryBuilder setColorReference(java.lang.String colorReference, java.lang.String colorCount) { this.colorReference = colorReference; this.colorCount = colorCount; return this; }
        public TemplateEntryBuilder setAnimation(java.lang.String animation) { this.animation = animation; return this; }
        public TemplateEntryBuilder setOrder(java.lang.String order) { this.order = order; return this; }
        public TemplateEntryBuilder setSettings(java.lang.String settings) { this.settings = settings; return this; }
        public TemplateEntryBuilder setBlendName(java.lang.String blendName) { this.blendName = blendName; return this; }
        public com.pf.ymk.template.EffectTemplate build() { return new EffectTemplate(this); }
    }
}
