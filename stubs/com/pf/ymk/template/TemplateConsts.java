// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

import com.pf.ymk.model.YMKPrimitiveData;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemplateConsts {
    public static Collection<? extends String> SPECIAL_EYEBROW_GUIDS;
    /** The style categories a shared look template may name as its type (the brow and hair styles the engine renders). */
    public static final Set<Object> SUPPORTED_CATEGORIES = Collections.unmodifiableSet(new HashSet<Object>(Arrays.asList("eyebrow", "eyebrow_3d", "hair")));
    // A template version as a number ("54900" is 54900, "38.0" is 38); 0 when it is none.
    public static int parseVersion(String version) {
        try { return (int) Double.parseDouble(version); } catch (NumberFormatException | NullPointerException e) { return 0; }
    }

    public static Object getVersionCode(String version) {
        return null;
    }

    public static String toModeId(Object beautyMode) {
        return null;
    }

    public static Object getCategoryType(Object patternType) {
        return null;
    }

    public enum LocaleEnum {
        enu, cht, chs, jpn, kor, deu, esp, fra, ita, plk, ptb, ptg, prt, rus, nld, idn, mys, tha, tur, fas,
        ;
    }
    // Puts template intensities into colours: intensities.get(i) goes to colours.get(offset + i).
    public static class ColorIntensity {
        public static void apply(List<YMKPrimitiveData.PrimitiveColor> colors, List<Integer> intensities, int offset) {
            if (colors == null || intensities == null) return;
            for (int i = 0; i < intensities.size() && offset + i < colors.size(); i++) {
                if (intensities.get(i) != null) colors.get(offset + i).setIntensity(intensities.get(i).intValue());
            }
        }

        public static void applyIntensities(List<YMKPrimitiveData.PrimitiveColor> colors, List<Integer> intensities, int offset) {
            apply(colors, intensities, offset);
        }

        @SuppressWarnings("unchecked")
        public static void applyColors(List<YMKPrimitiveData.PrimitiveColor> colors, Object intensities, int offset) {
            if (intensities instanceof List) apply(colors, (List<Integer>) intensities, offset);
        }

        // Colours without a template value get the default intensity.
        @SuppressWarnings("unchecked")
        public static void applyIntensity(List<YMKPrimitiveData.PrimitiveColor> colors, Object intensities, int defaultIntensity) {
            applyDefaultIntensity(colors, defaultIntensity);
            applyColors(colors, intensities, 0);
        }
        public static void applyDefaultIntensity(List<YMKPrimitiveData.PrimitiveColor> colors, int intensity) {
            if (colors == null) return;
            for (YMKPrimitiveData.PrimitiveColor c : colors) c.setIntensity(intensity);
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
        public int getValue() {
            return 1 << ordinal();
        }

        public static int toCombinedValue(TemplateConsts.PatternPosition first, TemplateConsts.PatternPosition second) {
            return first.getValue() | second.getValue();
        }

        public static int combine(TemplateConsts.PatternPosition first, TemplateConsts.PatternPosition second) {
            return toCombinedValue(first, second);
        }
    }
}
