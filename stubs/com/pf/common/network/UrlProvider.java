// Stand-in for the maker's common library (com.pf.common): builds a request's URL and parameters
// each time it is asked, so they reflect the state at send time.
package com.pf.common.network;

import com.pf.common.utility.UrlBuilder;

public interface UrlProvider extends NetworkRequest<Object> {
    UrlBuilder get();
}
