// Stand-in for the maker's common library (com.pf.common): UrlBuilder.
package com.pf.common.utility;

public class UrlBuilder {
}
