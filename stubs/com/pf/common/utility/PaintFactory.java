// Stand-in for the maker's common library (com.pf.common): PaintFactory.
package com.pf.common.utility;

public class PaintFactory {
}
