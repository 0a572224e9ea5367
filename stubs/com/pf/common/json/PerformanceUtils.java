// Stand-in for the maker's common library (com.pf.common): PerformanceUtils is GsonHolder under another name.
package com.pf.common.json;

public final class PerformanceUtils extends GsonHolder {
    private PerformanceUtils() {
    }
}
