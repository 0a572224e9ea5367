// Stand-in for the maker's common library (com.pf.common): a URL with surrounding space removed and a
// scheme ("http://") when it has none.
package com.pf.common.utility;

import android.net.Uri;

public final class UrlNormalizer {
    private UrlNormalizer() {
    }

    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        return u.isEmpty() || Uri.parse(u).getScheme() != null ? u : "http://" + u;
    }
}
