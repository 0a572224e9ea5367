// Stand-in for the maker's common library (com.pf.common): NetworkState is NetworkUtils under another name.
package com.pf.common.utility;

public final class NetworkState extends NetworkUtils {
    private NetworkState() {
    }
}
