// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class TemplateEffect {
    public Object getGuid() {
        return null;
    }

    public String getThumbnailPath() {
        return null;
    }
}
