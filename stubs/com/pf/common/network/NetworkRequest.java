// Stand-in for the maker's common library (com.pf.common): NetworkRequest.
package com.pf.common.network;

public class NetworkRequest<T> {
}
