// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class PatternInfo {
    private String guid;
    public String getGuid() {
        return guid;
    }

    private String name = "";
    public String getName() {
        return name;
    }

    public PatternInfo() {
    }

    /** A pattern row as the PatternInfo table stores it. */
    public PatternInfo(String guid, String name) {
        this.guid = guid;
        this.name = name == null ? "" : name;
    }
}
