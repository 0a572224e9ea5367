// Stand-in for the maker's common library (com.pf.common): RequestUrlProvider.
package com.pf.common.network;

public interface RequestUrlProvider {
}
