// Stand-in for the maker's common library (com.pf.common): DeviceState is NetworkUtils under another name.
package com.pf.common.android;

import com.pf.common.utility.NetworkUtils;

public final class DeviceState extends NetworkUtils {
    private DeviceState() {
    }
}
