// Stand-in for the maker's common library (com.pf.common): BuildFlags.
package com.pf.common.android;

public class BuildFlags {
}
