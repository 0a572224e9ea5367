// Stand-in for the maker's common library (com.pf.common): UriBuilder is UrlBuilder under another name.
package com.pf.common.utility;

public class UriBuilder extends UrlBuilder {
    public UriBuilder(String url) {
        super(url);
    }
}
