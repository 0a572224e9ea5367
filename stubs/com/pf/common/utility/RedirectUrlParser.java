// Stand-in for the maker's common library (com.pf.common): RedirectUrlParser.
package com.pf.common.utility;

public class RedirectUrlParser {
}
