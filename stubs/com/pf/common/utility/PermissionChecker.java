// Stand-in for the maker's common library (com.pf.common): PermissionChecker.
package com.pf.common.utility;

public class PermissionChecker {
}
