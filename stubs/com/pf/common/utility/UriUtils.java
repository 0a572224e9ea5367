// Stand-in for the maker's common library (com.pf.common): UriUtils.
package com.pf.common.utility;

public class UriUtils {
}
