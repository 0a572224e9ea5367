// Stand-in for the maker's common library (com.pf.common): QueryUrlBuilder.
package com.pf.common.utility;

public class QueryUrlBuilder {
}
