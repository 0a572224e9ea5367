// Stand-in for the maker's common library (com.pf.common): NetworkUtils.
package com.pf.common.utility;

public class NetworkUtils {
}
