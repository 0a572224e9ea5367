// Stand-in for the maker's common library (com.pf.common): ToastHelper.
package com.pf.common.utility;

public class ToastHelper {
    public static class Builder {
    }
}
