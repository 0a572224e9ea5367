// Stand-in for the maker's common library (com.pf.common): DebugMessage is DebugToast's behaviour under another name.
package com.pf.common.utility;

public final class DebugMessage {
    private DebugMessage() {
    }

    public static void show(CharSequence text) {
        DebugToast.show(text);
    }
}
