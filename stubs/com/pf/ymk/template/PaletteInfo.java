// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class PaletteInfo {
    private java.lang.String colorNumber = "";
    private java.lang.String name = "";
    public java.lang.String getColorNumber() { return colorNumber; }
    public java.lang.String getName() { return name; }
    public boolean isPaid() { return false; }
}
