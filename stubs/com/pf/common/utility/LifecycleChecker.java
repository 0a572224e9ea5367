// Stand-in for the maker's common library (com.pf.common): LifecycleChecker.
package com.pf.common.utility;

public class LifecycleChecker {
}
