// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class TemplateItem {
    public TemplateItem(java.lang.String colorId, java.lang.String modeId, java.lang.Object color, java.lang.String intensity, java.lang.String sourceType, java.lang.String config, java.lang.String firstExtra, java.lang.String secondExtra) {}
}
