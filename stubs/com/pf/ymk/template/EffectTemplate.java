// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class EffectTemplate {
    public static class Animation {
        public static class EffectAnimationBuilder {
            private int density;
            private int level;
            public com.pf.ymk.template.EffectTemplate.Animation build() { return null; }
            public com.pf.ymk.template.EffectTemplate.Animation.EffectAnimationBuilder setDensity(int a0) { this.density = a0; return this; }
            public com.pf.ymk.template.EffectTemplate.Animation.EffectAnimationBuilder setLevel(int a0) { this.level = a0; return this; }
        }
    }
    public static class Settings {
        public static class EffectSettingsBuilder {
            private java.lang.String templatePath;
            private java.lang.String label;
            private int colorIndex;
            private int intensity;
            public com.pf.ymk.template.EffectTemplate.Settings build() { return null; }
            public Object setTemplatePath(java.lang.String a0) { return null; }
            public void setLabel(java.lang.String a0) { this.label = a0; }
            public void setColorIndex(int a0) { this.colorIndex = a0; }
            public void setIntensity(int a0) { this.intensity = a0; }
        }
    }
    public static class TemplateEntryBuilder {
        public TemplateEntryBuilder(java.lang.String a0, java.lang.String a1, java.lang.Object a2, java.lang.String a3) {}
        public Object setColorReference(java.lang.String a0, java.lang.String a1) { return null; }
    }
}
