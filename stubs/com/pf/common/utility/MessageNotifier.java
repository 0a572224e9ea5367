// Stand-in for the maker's common library (com.pf.common): MessageNotifier is ToastUtils under another name.
package com.pf.common.utility;

public final class MessageNotifier extends ToastUtils {
    private MessageNotifier() {
    }
}
