// Stand-in for the maker's common library (com.pf.common): NetworkHelper.
package com.pf.common.utility;

public class NetworkHelper {
}
