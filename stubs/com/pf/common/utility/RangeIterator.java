// Stand-in for the maker's common library (com.pf.common): RangeIterator.
package com.pf.common.utility;

public class RangeIterator {
    public static class Range {
    }
}
