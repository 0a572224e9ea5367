// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class EmptyTemplate {
    private String name;
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLookId(String lookId) {
    }

    public Object build() {
        return null;
    }

    /** A template known only by its name. */
    public EmptyTemplate(Object name) {
        this.name = name == null ? null : name.toString();
    }

    public EmptyTemplate() {
    }
}
