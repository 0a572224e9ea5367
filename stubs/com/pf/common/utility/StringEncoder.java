// Stand-in for the maker's common library (com.pf.common): URL-encodes a text value (UTF-8).
package com.pf.common.utility;

import android.net.Uri;

public class StringEncoder {
    protected StringEncoder() {
    }

    public static String encode(CharSequence text) {
        return text == null ? "" : Uri.encode(text.toString());
    }
}
