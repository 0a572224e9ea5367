// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class TemplateConsts {
    public static java.util.Collection<? extends java.lang.String> SPECIAL_EYEBROW_GUIDS;
    /** The style categories a shared look template may name as its type (the brow and hair styles the engine renders). */
    public static final java.util.Set<Object> SUPPORTED_CATEGORIES = java.util.Collections.unmodifiableSet(new java.util.HashSet<Object>(java.util.Arrays.asList("eyebrow", "eyebrow_3d", "hair")));
    // A template version as a number ("54900" is 54900, "38.0" is 38); 0 when it is none.
    public static int parseVersion(java.lang.String a0) {
        try { return (int) Double.parseDouble(a0); } catch (NumberFormatException | NullPointerException e) { return 0; }
    }
    public static Object getVersionCode(java.lang.String a0) { return null; }
    public static java.lang.String toModeId(java.lang.Object a0) { return null; }
    public static Object getCategoryType(Object a0) { return null; }
    public enum LocaleEnum {
        enu, cht, chs, jpn, kor, deu, esp, fra, ita, plk, ptb, ptg, prt, rus, nld, idn, mys, tha, tur, fas,
        ;
    }
    // Puts template intensities into colours: intensities.get(i) goes to colours.get(offset + i).
    public static class ColorIntensity {
        public static void apply(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> a0, java.util.List<java.lang.Integer> a1, int a2) {
            if (a0 == null || a1 == null) return;
            for (int i = 0; i < a1.size() && a2 + i < a0.size(); i++) {
                if (a1.get(i) != null) a0.get(a2 + i).setIntensity(a1.get(i).intValue());
            }
        }
        public static void applyIntensities(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> a0, java.util.List<java.lang.Integer> a1, int a2) { apply(a0, a1, a2); }
        @SuppressWarnings("unchecked")
        public static void applyColors(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> a0, java.lang.Object a1, int a2) { if (a1 instanceof java.util.List) apply(a0, (java.util.List<java.lang.Integer>) a1, a2); }
        // Colours without a template value get the default intensity.
        @SuppressWarnings("unchecked")
        public static void applyIntensity(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> a0, java.lang.Object a1, int a2) {
            applyDefaultIntensity(a0, a2);
            applyColors(a0, a1, 0);
        }
        public static void applyDefaultIntensity(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> a0, int a1) {
            if (a0 == null) return;
            for (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor c : a0) c.setIntensity(a1);
        }
    }
    // The same helper under the names the callers use.
    public static class ColorHelper extends ColorIntensity {
    }
    public static class IntensityUtils extends ColorIntensity {
    }
    public static class Helper extends ColorIntensity {
    }
    public static class ColorMapper extends ColorIntensity {
    }
    public enum PatternPosition {
        HIGHLIGHT,
        CONTOUR,
        ;
        // One bit a position, so positions combine into one int.
        public int getValue() { return 1 << ordinal(); }
        public static int toCombinedValue(com.pf.ymk.template.TemplateConsts.PatternPosition a0, com.pf.ymk.template.TemplateConsts.PatternPosition a1) { return a0.getValue() | a1.getValue(); }
        public static int combine(com.pf.ymk.template.TemplateConsts.PatternPosition a0, com.pf.ymk.template.TemplateConsts.PatternPosition a1) { return toCombinedValue(a0, a1); }
    }
}
