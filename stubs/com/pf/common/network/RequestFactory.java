// Stand-in for the maker's common library (com.pf.common): a UrlProvider giving RequestParams.
package com.pf.common.network;

import com.pf.common.utility.RequestParams;

public interface RequestFactory extends UrlProvider {
    @Override
    RequestParams get();
}
