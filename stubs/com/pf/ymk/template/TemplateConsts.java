// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class TemplateConsts {
    public static Object ColorHelper;
    public static Object SPECIAL_EYEBROW_GUIDS;
    public static Object IntensityUtils;
    public static Object Helper;
    public static Object ColorMapper;
    public static Object SUPPORTED_CATEGORIES;
    public static int parseVersion(java.lang.String a0) { return 0; }
    public static Object getVersionCode(java.lang.String a0) { return null; }
    public enum LocaleEnum {
        ;
    }
    public enum PatternPosition {
        HIGHLIGHT,
        CONTOUR,
        ;
        public Object getValue() { return null; }
    }
}
