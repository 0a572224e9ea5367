// Stand-in for the maker's common library (com.pf.common): RequestFactory.
package com.pf.common.network;

public interface RequestFactory {
}
