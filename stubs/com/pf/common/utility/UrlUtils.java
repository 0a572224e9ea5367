// Stand-in for the maker's common library (com.pf.common): UrlUtils.
package com.pf.common.utility;

public class UrlUtils {
}
