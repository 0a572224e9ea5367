// Stand-in for the maker's common library (com.pf.common): the redirect target a URL carries in its
// "RedirectUrl" (or "redirectUrl", "url") parameter, or the URL itself.
package com.pf.common.utility;

import android.net.Uri;

public class UrlUtils {
    protected UrlUtils() {
    }

    public static String getRedirectTarget(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : new String[]{"RedirectUrl", "redirectUrl", "url"}) {
                String target = uri.getQueryParameter(name);
                if (target != null && !target.isEmpty()) {
                    return target;
                }
            }
        }
        return url;
    }

    public static String extractRedirectUrl(String url) {
        return getRedirectTarget(url);
    }
}
