// Stand-in for the maker's common library (com.pf.common): a toast shown only in debuggable builds.
package com.pf.common.utility;

public final class DebugToast {
    private DebugToast() {
    }

    public static void show(CharSequence text) {
        Log.d("DebugToast", String.valueOf(text));
        ToastUtils.showDebug(text);
    }
}
