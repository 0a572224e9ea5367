// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class FunStickerTemplate {
    public String getGuid() {
        return null;
    }
}
