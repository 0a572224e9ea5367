// Stand-in for the maker's common library (com.pf.common): BackgroundTask.
package com.pf.common.utility;

public class BackgroundTask<T, U, V> {
    public static class Callback {
    }
}
