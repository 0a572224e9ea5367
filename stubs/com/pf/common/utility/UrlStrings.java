// Stand-in for the maker's common library (com.pf.common): UrlStrings.
package com.pf.common.utility;

public class UrlStrings {
}
