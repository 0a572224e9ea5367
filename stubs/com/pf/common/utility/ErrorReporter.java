// Stand-in for the maker's common library (com.pf.common): reports an unexpected state to the log
// with its stack trace.
package com.pf.common.utility;

import com.pf.common.debug.NotAnError;

public class ErrorReporter {
    protected ErrorReporter() {
    }

    public static void report(String message) {
        Log.e("ErrorReporter", message, new NotAnError());
    }
}
