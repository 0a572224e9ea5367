// Stand-in for the maker's common library (com.pf.common): builds a request's RequestUrl each time it is asked.
package com.pf.common.network;

import com.pf.common.utility.RequestUrl;

public interface RequestUrlProvider extends NetworkRequest<Object> {
    RequestUrl get();
}
