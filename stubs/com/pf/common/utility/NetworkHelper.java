// Stand-in for the maker's common library (com.pf.common): NetworkHelper is NetworkUtils under another name.
package com.pf.common.utility;

public final class NetworkHelper extends NetworkUtils {
    private NetworkHelper() {
    }
}
