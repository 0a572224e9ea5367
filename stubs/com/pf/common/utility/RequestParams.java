// Stand-in for the maker's common library (com.pf.common): the URL and parameters of a request
// (UrlBuilder); the parameters are sent as the query of a GET or the form of a POST.
package com.pf.common.utility;

public class RequestParams extends UrlBuilder {
    public RequestParams() {
    }

    public RequestParams(String url) {
        super(url);
    }
}
