// Stand-in for the maker's common library (com.pf.common): DeviceUtils.
package com.pf.common.android;

public class DeviceUtils {
}
