// Stand-in for the maker's common library (com.pf.common): RequestUrl.
package com.pf.common.utility;

public class RequestUrl {
}
