// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class EmptyTemplate {
    private java.lang.String name;
    public void setName(java.lang.String name) { this.name = name; }
    public java.lang.String getName() { return name; }
    public void setLookId(java.lang.String lookId) {}
    public Object build() { return null; }
    /** A template known only by its name. */
    public EmptyTemplate(java.lang.Object name) { this.name = name == null ? null : name.toString(); }
    public EmptyTemplate() {}
}
