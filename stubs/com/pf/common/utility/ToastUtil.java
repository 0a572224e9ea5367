// Stand-in for the maker's common library (com.pf.common): ToastUtil is ToastUtils under another name.
package com.pf.common.utility;

public final class ToastUtil extends ToastUtils {
    private ToastUtil() {
    }
}
