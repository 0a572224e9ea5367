// Stand-in for the maker's common library (com.pf.common): PreferenceHelper is SharedPreferencesWrapper under another name.
package com.pf.common.utility;

public class PreferenceHelper extends SharedPreferencesWrapper {
    public PreferenceHelper(String name) {
        super(name);
    }
}
