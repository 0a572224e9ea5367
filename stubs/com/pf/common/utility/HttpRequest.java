// Stand-in for the maker's common library (com.pf.common): HttpRequest.
package com.pf.common.utility;

public class HttpRequest {
}
