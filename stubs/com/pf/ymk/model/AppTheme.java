// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public enum AppTheme {
    ;
    public static String getName() {
        return "default";
    }
}
