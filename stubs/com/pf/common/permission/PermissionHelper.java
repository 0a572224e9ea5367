// Stand-in for the maker's common library (com.pf.common): PermissionHelper.
package com.pf.common.permission;

public class PermissionHelper {
    public static class PermissionCallback {
    }
}
