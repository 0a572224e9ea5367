// Stand-in for the maker's common library (com.pf.common): LocationHelper.
package com.pf.common.android.location;

public class LocationHelper {
}
