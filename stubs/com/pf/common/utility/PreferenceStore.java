// Stand-in for the maker's common library (com.pf.common): PreferenceStore is SharedPreferencesWrapper under another name.
package com.pf.common.utility;

public class PreferenceStore extends SharedPreferencesWrapper {
    public PreferenceStore(String name) {
        super(name);
    }
}
