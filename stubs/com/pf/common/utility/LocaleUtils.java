// Stand-in for the maker's common library (com.pf.common): LocaleUtils.
package com.pf.common.utility;

public class LocaleUtils {
}
