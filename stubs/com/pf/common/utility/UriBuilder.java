// Stand-in for the maker's common library (com.pf.common): UriBuilder.
package com.pf.common.utility;

public class UriBuilder {
}
