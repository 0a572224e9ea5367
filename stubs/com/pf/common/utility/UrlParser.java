// Stand-in for the maker's common library (com.pf.common): UrlParser is UrlBuilder under another name.
package com.pf.common.utility;

public class UrlParser extends UrlBuilder {
    public UrlParser(String url) {
        super(url);
    }
}
