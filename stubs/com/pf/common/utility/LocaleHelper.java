// Stand-in for the maker's common library (com.pf.common): LocaleHelper.
package com.pf.common.utility;

public class LocaleHelper {
}
