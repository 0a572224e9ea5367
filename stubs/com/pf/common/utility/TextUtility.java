// Stand-in for the maker's common library (com.pf.common): TextUtility.
package com.pf.common.utility;

public class TextUtility {
}
