// Stand-in for the maker's common library (com.pf.common): WindowUtils.
package com.pf.common.utility;

public class WindowUtils {
}
