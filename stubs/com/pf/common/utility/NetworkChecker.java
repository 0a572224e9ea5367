// Stand-in for the maker's common library (com.pf.common): NetworkChecker.
package com.pf.common.utility;

public class NetworkChecker {
}
