// Stand-in for the maker's common library (com.pf.common): CacheableRequest.
package com.pf.common.network;

public class CacheableRequest<T> {
}
