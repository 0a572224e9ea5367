// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class PaletteInfo {
    private java.lang.String colorNumber = "";
    private java.lang.String name = "";
    private boolean paid;
    public PaletteInfo() { }
    /** A palette row as the PaletteInfo table stores it. */
    public PaletteInfo(java.lang.String name, java.lang.String colorNumber, boolean paid) { this.name = name == null ? "" : name; this.colorNumber = colorNumber == null ? "" : colorNumber; this.paid = paid; }
    public java.lang.String getColorNumber() { return colorNumber; }
    public java.lang.String getName() { return name; }
    public boolean isPaid() { return paid; }
}
