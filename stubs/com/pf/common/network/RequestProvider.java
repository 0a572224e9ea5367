// Stand-in for the maker's common library (com.pf.common): a UrlProvider giving an HttpRequest.
package com.pf.common.network;

import com.pf.common.utility.HttpRequest;

public interface RequestProvider extends UrlProvider {
    @Override
    HttpRequest get();
}
