// Stand-in for the maker's common library (com.pf.common): NetTask.
package com.pf.common.utility;

public class NetTask {
    public static class ErrorCode {
    }
}
