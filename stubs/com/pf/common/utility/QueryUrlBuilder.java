// Stand-in for the maker's common library (com.pf.common): QueryUrlBuilder is UrlBuilder under another name.
package com.pf.common.utility;

public class QueryUrlBuilder extends UrlBuilder {
    public QueryUrlBuilder(String url) {
        super(url);
    }
}
