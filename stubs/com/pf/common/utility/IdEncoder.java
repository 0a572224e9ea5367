// Stand-in for the maker's common library (com.pf.common): IdEncoder.
package com.pf.common.utility;

public class IdEncoder {
}
