// Stand-in for the maker's common library (com.pf.common): PreferenceStore.
package com.pf.common.utility;

public class PreferenceStore {
}
