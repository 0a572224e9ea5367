// Stand-in for the maker's common library (com.pf.common): ResourceUtils.
package com.pf.common.utility;

public class ResourceUtils {
}
