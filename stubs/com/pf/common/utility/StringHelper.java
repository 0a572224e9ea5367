// Stand-in for the maker's common library (com.pf.common): StringHelper.
package com.pf.common.utility;

public class StringHelper {
}
