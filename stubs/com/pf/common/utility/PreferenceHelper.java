// Stand-in for the maker's common library (com.pf.common): PreferenceHelper.
package com.pf.common.utility;

public class PreferenceHelper {
}
