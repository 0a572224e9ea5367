// Stand-in for the maker's common library (com.pf.common): Toaster is ToastUtils under another name.
package com.pf.common.utility;

public final class Toaster extends ToastUtils {
    private Toaster() {
    }
}
