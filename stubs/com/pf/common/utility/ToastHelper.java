// Stand-in for the maker's common library (com.pf.common): ToastHelper is ToastUtils under another name.
package com.pf.common.utility;

public final class ToastHelper extends ToastUtils {
    private ToastHelper() {
    }
}
