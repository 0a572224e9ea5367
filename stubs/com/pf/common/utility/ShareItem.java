// Stand-in for the maker's common library (com.pf.common): one recorded network request (URL and time).
package com.pf.common.utility;

public final class ShareItem {
    public final String url;
    public final long time;

    public ShareItem(String url, long time) {
        this.url = url;
        this.time = time;
    }
}
