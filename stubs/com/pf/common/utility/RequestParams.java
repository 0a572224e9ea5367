// Stand-in for the maker's common library (com.pf.common): RequestParams.
package com.pf.common.utility;

public class RequestParams {
}
