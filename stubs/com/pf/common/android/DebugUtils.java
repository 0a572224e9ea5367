// Stand-in for the maker's common library (com.pf.common): DebugUtils.
package com.pf.common.android;

public class DebugUtils {
}
