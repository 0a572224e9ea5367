// Stand-in for the maker's common library (com.pf.common): RequestProvider.
package com.pf.common.network;

public interface RequestProvider {
}
