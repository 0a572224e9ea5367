// Stand-in for the maker's common library (com.pf.common): ActivityChecker.
package com.pf.common.utility;

public class ActivityChecker {
}
