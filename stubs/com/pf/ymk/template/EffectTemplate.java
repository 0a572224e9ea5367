// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// One effect entry of a makeup template, with its animation and settings as JSON text.
public class EffectTemplate {
    public final String templateId;
    public final String name;
    public final String effectId;
    public final String modeId;
    public final String colorReference;
    public final String colorCount;
    public final String animation;
    public final String order;
    public final String settings;
    public final String blendName;
    private EffectTemplate(TemplateEntryBuilder b) {
        templateId = b.templateId; name = b.name; effectId = b.effectId; modeId = b.modeId; colorReference = b.colorReference;
        colorCount = b.colorCount; animation = b.animation; order = b.order; settings = b.settings; blendName = b.blendName;
    }
    // Builds a JSON object of the values that were set.
    static JSONObject toJson(Map<String, Object> values) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : values.entrySet()) json.put(e.getKey(), e.getValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
    public static class Animation {
        private final Map<String, Object> values;
        Animation(Map<String, Object> values) {
            this.values = values;
        }

        public JSONObject toJson() {
            return EffectTemplate.toJson(values);
        }

        public static class EffectAnimationBuilder {
            private final Map<String, Object> values = new LinkedHashMap<>();
            public EffectAnimationBuilder setLevel(Object level) {
                values.put("level", level);
                return this;
            }

            public EffectAnimationBuilder setDensity(Object density) {
                values.put("density", density);
                return this;
            }

            public EffectAnimationBuilder setShapePoints(Object... shapePoints) {
                values.put("shape_points", new JSONArray(Arrays.asList(shapePoints)));
                return this;
            }

            public EffectTemplate.Animation build() {
                return new Animation(new LinkedHashMap<>(values));
            }
        }
    }
    public static class Settings {
        private final Map<String, Object> values;
        Settings(Map<String, Object> values) {
            this.values = values;
        }

        public JSONObject toJson() {
            return EffectTemplate.toJson(values);
        }

        // The settings a template wrote (toJson's form), read back.
        public static EffectTemplate.Settings fromJson(JSONObject json) {
            Map<String, Object> read = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                read.put(key, json.opt(key));
            }
            return new Settings(read);
        }
        public static class EffectSettingsBuilder {
            private final Map<String, Object> values = new LinkedHashMap<>();
            public EffectSettingsBuilder setTemplatePath(Object templatePath) {
                values.put("template_path", templatePath);
                return this;
            }

            public EffectSettingsBuilder setIntensity(Object intensity) {
                values.put("intensity", intensity);
                return this;
            }

            public EffectSettingsBuilder setColorIndex(Object colorIndex) {
                values.put("color_index", colorIndex);
                return this;
            }

            public EffectSettingsBuilder setType(Object type) {
                values.put("type", type);
                return this;
            }

            public EffectSettingsBuilder setLabel(Object label) {
                values.put("label", label);
                return this;
            }

            public EffectSettingsBuilder setScale(Object scale) {
                values.put("scale", scale);
                return this;
            }

            public EffectSettingsBuilder setShape(Object shape) {
                values.put("shape", shape);
                return this;
            }

            public EffectSettingsBuilder setVariantIndex(Object variantIndex) {
                values.put("variant_index", variantIndex);
                return this;
            }

            public EffectSettingsBuilder setPosition(Object position) {
                values.put("position", position);
                return this;
            }

            public EffectTemplate.Settings build() {
                return new Settings(new LinkedHashMap<>(values));
            }
        }
    }
    public static class TemplateEntryBuilder {
        private final String templateId;
        private final String name;
        private final String effectId;
        private final String modeId;
        private String colorReference;
        private String colorCount;
        private String animation;
        private String order;
        private String settings;
        private String blendName;
        public TemplateEntryBuilder(String templateId, String name, String effectId, String modeId) {
            this.templateId = templateId;
            this.name = name;
            this.effectId = effectId;
            this.modeId = modeId;
        }

        public TemplateEntryBuilder setColorReference(String colorReference, String colorCount) {
            this.colorReference = colorReference;
            this.colorCount = colorCount;
            return this;
        }

        public TemplateEntryBuilder setAnimation(String animation) {
            this.animation = animation;
            return this;
        }

        public TemplateEntryBuilder setOrder(String order) {
            this.order = order;
            return this;
        }

        public TemplateEntryBuilder setSettings(String settings) {
            this.settings = settings;
            return this;
        }

        public TemplateEntryBuilder setBlendName(String blendName) {
            this.blendName = blendName;
            return this;
        }

        public EffectTemplate build() {
            return new EffectTemplate(this);
        }
    }
}
