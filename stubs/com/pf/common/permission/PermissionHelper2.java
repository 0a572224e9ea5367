// Stand-in for the maker's common library (com.pf.common): PermissionHelper2.
package com.pf.common.permission;

public class PermissionHelper2 {
    public static class PermissionCallback {
    }
    public static class PermissionRequestBuilder {
    }
}
