// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class TemplateConsts {
    public static Object ColorHelper;
    public static java.util.Collection<? extends java.lang.String> SPECIAL_EYEBROW_GUIDS;
    public static Object IntensityUtils;
    public static Object Helper;
    public static Object ColorMapper;
    public static Object SUPPORTED_CATEGORIES;
    public static int parseVersion(java.lang.String a0) { return 0; }
    public static Object getVersionCode(java.lang.String a0) { return null; }
    public static java.lang.String toModeId(java.lang.Object a0) { return null; }
    public static Object getCategoryType(Object a0) { return null; }
    public enum LocaleEnum {
        ;
    }
    public enum PatternPosition {
        HIGHLIGHT,
        CONTOUR,
        ;
        public int getValue() { return 0; }
        public static int toCombinedValue(com.pf.ymk.template.TemplateConsts.PatternPosition a0, com.pf.ymk.template.TemplateConsts.PatternPosition a1) { return 0; }
    }
}
