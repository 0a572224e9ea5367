// Stand-in for the maker's common library (com.pf.common): UrlNormalizer.
package com.pf.common.utility;

public class UrlNormalizer {
}
