// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class TemplateConsts {
    public static java.util.Collection<? extends java.lang.String> SPECIAL_EYEBROW_GUIDS;
    /** The style categories a shared look template may name as its type (the brow and hair styles the engine renders). */
    public static final java.util.Set<Object> SUPPORTED_CATEGORIES = java.util.Collections.unmodifiableSet(new java.util.HashSet<Object>(java.util.Arrays.asList("eyebrow", "eyebrow_3d", "hair")));
    // A template version as a number ("54900" is 54900, "38.0" is 38); 0 when it is none.
    public static int parseVersion(java.lang.String version) {
        try { return (int) Double.parseDouble(version); } catch (NumberFormatException | NullPointerException e) { return 0; }
    }
    public static Object getVersionCode(java.lang.String version) { return null; }
    public static java.lang.String toModeId(java.lang.Object beautyMode) { return null; }
    public static Object getCategoryType(Object patternType) { return null; }
    public enum LocaleEnum {
        enu, cht, chs, jpn, kor, deu, esp, fra, ita, plk, ptb, ptg, prt, rus, nld, idn, mys, tha, tur, fas,
        ;
    }
    // Puts template intensities into colours: intensities.get(i) goes to colours.get(offset + i).
    public static class ColorIntensity {
        public static void apply(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> colors, java.util.List<java.lang.Integer> intensities, int offset) {
            if (colors == null || intensities == null) return;
            for (int i = 0; i < intensities.size() && offset + i < colors.size(); i++) {
                if (intensities.get(i) != null) colors.get(offset + i).setIntensity(intensities.get(i).intValue());
            }
        }
        public static void applyIntensities(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> colors, java.util.List<java.lang.Integer> intensities, int offset) { apply(colors, intensities, offset); }
        @SuppressWarnings("unchecked")
        public static void applyColors(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> colors, java.lang.Object intensities, int offset) { if (intensities instanceof java.util.List) apply(colors, (java.util.List<java.lang.Integer>) intensities, offset); }
        // Colours without a template value get the default intensity.
        @SuppressWarnings("unchecked")
        public static void applyIntensity(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> colors, java.lang.Object intensities, int defaultIntensity) {
            applyDefaultIntensity(colors, defaultIntensity);
            applyColors(colors, intensities, 0);
        }
        public static void applyDefaultIntensity(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> colors, int intensity) {
            if (colors == null) return;
            for (com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor c : colors) c.setIntensity(intensity);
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
        public static int toCombinedValue(com.pf.ymk.template.TemplateConsts.PatternPosition first, com.pf.ymk.template.TemplateConsts.PatternPosition second) { return first.getValue() | second.getValue(); }
        public static int combine(com.pf.ymk.template.TemplateConsts.PatternPosition first, com.pf.ymk.template.TemplateConsts.PatternPosition second) { return toCombinedValue(first, second); }
    }
}
