// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): handles links
// of one scheme and host a web page opens.
package com.cyberlink.beautycircle.utility.js;

import android.net.Uri;

public abstract class UriHandler implements ActionHandler {
    private final String scheme;
    private final String host;

    protected UriHandler(String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
    }

    @Override
    public boolean handle(Uri uri) {
        if (uri == null || !scheme.equalsIgnoreCase(uri.getScheme()) || host == null || !host.equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        onHandle(uri);
        return true;
    }

    protected abstract void onHandle(Uri uri);
}
