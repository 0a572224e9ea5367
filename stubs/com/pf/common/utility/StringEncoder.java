// Stand-in for the maker's common library (com.pf.common): StringEncoder.
package com.pf.common.utility;

public class StringEncoder {
}
