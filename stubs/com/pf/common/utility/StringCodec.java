// Stand-in for the maker's common library (com.pf.common): StringCodec.
package com.pf.common.utility;

public class StringCodec {
}
