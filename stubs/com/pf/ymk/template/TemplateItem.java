// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class TemplateItem {
    public TemplateItem(String colorId, String modeId, Object color, String intensity, String sourceType, String config, String firstExtra, String secondExtra) {
    }
}
