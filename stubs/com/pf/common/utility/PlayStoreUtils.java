// Stand-in for the maker's common library (com.pf.common): PlayStoreUtils.
package com.pf.common.utility;

public class PlayStoreUtils {
}
