// Stand-in for the maker's common library (com.pf.common): AssetHelper is AssetUtils under another name.
package com.pf.common.android;

import com.pf.common.utility.AssetUtils;

public final class AssetHelper extends AssetUtils {
    private AssetHelper() {
    }
}
