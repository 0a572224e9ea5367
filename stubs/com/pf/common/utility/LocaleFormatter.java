// Stand-in for the maker's common library (com.pf.common): LocaleFormatter.
package com.pf.common.utility;

public class LocaleFormatter {
}
