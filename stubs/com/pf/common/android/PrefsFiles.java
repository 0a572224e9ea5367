// Stand-in for the maker's common library (com.pf.common): PrefsFiles.
package com.pf.common.android;

public class PrefsFiles {
}
