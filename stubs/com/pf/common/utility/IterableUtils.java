// Stand-in for the maker's common library (com.pf.common): IterableUtils.
package com.pf.common.utility;

public class IterableUtils {
}
