// Stand-in for the maker's common library (com.pf.common): AssetUtils.
package com.pf.common.utility;

public class AssetUtils {
}
