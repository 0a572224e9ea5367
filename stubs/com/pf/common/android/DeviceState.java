// Stand-in for the maker's common library (com.pf.common): DeviceState.
package com.pf.common.android;

public class DeviceState {
}
