// Stand-in for the maker's common library (com.pf.common): ToastUtils.
package com.pf.common.utility;

public class ToastUtils {
    public static class Builder {
    }
    public static class ToastBuilder {
    }
}
