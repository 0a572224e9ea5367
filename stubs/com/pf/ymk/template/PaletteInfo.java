// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class PaletteInfo {
    private String colorNumber = "";
    private String name = "";
    private boolean paid;
    public PaletteInfo() {
    }

    /** A palette row as the PaletteInfo table stores it. */
    public PaletteInfo(String name, String colorNumber, boolean paid) {
        this.name = name == null ? "" : name;
        this.colorNumber = colorNumber == null ? "" : colorNumber;
        this.paid = paid;
    }

    public String getColorNumber() {
        return colorNumber;
    }

    public String getName() {
        return name;
    }

    public boolean isPaid() {
        return paid;
    }
}
