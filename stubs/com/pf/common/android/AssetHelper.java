// Stand-in for the maker's common library (com.pf.common): AssetHelper.
package com.pf.common.android;

public class AssetHelper {
}
