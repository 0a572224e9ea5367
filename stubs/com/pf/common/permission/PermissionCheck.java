// Stand-in for the maker's common library (com.pf.common): PermissionCheck.
package com.pf.common.permission;

public class PermissionCheck {
    public static class PermissionCallback {
    }
    public static class PermissionRequestBuilder {
    }
}
