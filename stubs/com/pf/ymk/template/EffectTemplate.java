// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class EffectTemplate {
    public static class Animation {
    }
    public static class Settings {
    }
    public static class TemplateEntryBuilder {
    }
}
