// Stand-in for the maker's common library (com.pf.common): UrlProvider.
package com.pf.common.network;

public interface UrlProvider {
}
