// Stand-in for the maker's common library (com.pf.common): LanguageUtils.
package com.pf.common.utility;

public class LanguageUtils {
}
