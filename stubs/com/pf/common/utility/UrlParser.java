// Stand-in for the maker's common library (com.pf.common): UrlParser.
package com.pf.common.utility;

public class UrlParser {
}
