// Stand-in for the maker's common library (com.pf.common): FutureUtils.
package com.pf.common.futures;

public class FutureUtils {
    public static class TaskHandle {
    }
}
