// Stand-in for the maker's common library (com.pf.common): NetworkChecker is NetworkUtils under another name.
package com.pf.common.utility;

public final class NetworkChecker extends NetworkUtils {
    private NetworkChecker() {
    }
}
