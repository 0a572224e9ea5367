// Stand-in for the maker's common library (com.pf.common): LanguageHelper.
package com.pf.common.utility;

public class LanguageHelper {
}
