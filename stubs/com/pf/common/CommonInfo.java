// Stand-in for the maker's common library (com.pf.common): the app's common information holder.
package com.pf.common;

public final class CommonInfo {
    private static final CommonInfo INSTANCE = new CommonInfo();

    private CommonInfo() {
    }

    public static CommonInfo get() {
        return INSTANCE;
    }
}
