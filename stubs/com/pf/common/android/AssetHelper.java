// Stand-in for the maker's common library (com.pf.common): AssetHelper is AssetUtils under another name.
package com.pf.common.android;

public final class AssetHelper extends com.pf.common.utility.AssetUtils {
    private AssetHelper() {
    }
}
