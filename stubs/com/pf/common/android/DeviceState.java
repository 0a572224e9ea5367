// Stand-in for the maker's common library (com.pf.common): DeviceState is NetworkUtils under another name.
package com.pf.common.android;

public final class DeviceState extends com.pf.common.utility.NetworkUtils {
    private DeviceState() {
    }
}
