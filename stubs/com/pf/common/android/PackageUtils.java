// Stand-in for the maker's common library (com.pf.common): PackageUtils.
package com.pf.common.android;

public class PackageUtils {
}
