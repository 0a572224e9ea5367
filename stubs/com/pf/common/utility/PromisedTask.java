// Stand-in for the maker's common library (com.pf.common): PromisedTask.
package com.pf.common.utility;

public class PromisedTask<T, U, V> {
    public static class LeaveCallCallback {
    }
    public static class PromisedCallback {
    }
    public static class TaskError {
    }
}
