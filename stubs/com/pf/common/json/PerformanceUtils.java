// Stand-in for the maker's common library (com.pf.common): PerformanceUtils.
package com.pf.common.json;

public class PerformanceUtils {
}
