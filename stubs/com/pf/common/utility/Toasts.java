// Stand-in for the maker's common library (com.pf.common): Toasts is ToastUtils under another name.
package com.pf.common.utility;

public final class Toasts extends ToastUtils {
    private Toasts() {
    }
}
