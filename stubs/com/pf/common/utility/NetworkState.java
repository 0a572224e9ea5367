// Stand-in for the maker's common library (com.pf.common): NetworkState.
package com.pf.common.utility;

public class NetworkState {
}
