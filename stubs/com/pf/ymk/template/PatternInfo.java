// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class PatternInfo {
    private java.lang.String guid;
    public java.lang.String getGuid() { return guid; }
    private java.lang.String name = "";
    public java.lang.String getName() { return name; }
    public PatternInfo() { }
    /** A pattern row as the PatternInfo table stores it. */
    public PatternInfo(java.lang.String guid, java.lang.String name) { this.guid = guid; this.name = name == null ? "" : name; }
}
