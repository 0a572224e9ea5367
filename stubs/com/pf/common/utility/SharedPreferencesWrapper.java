// Stand-in for the maker's common library (com.pf.common): SharedPreferencesWrapper.
package com.pf.common.utility;

public class SharedPreferencesWrapper {
}
