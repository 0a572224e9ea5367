// Stand-in for the maker's common library (com.pf.common): DatabaseSharedPreferences.
package com.pf.common.utility;

public class DatabaseSharedPreferences {
}
