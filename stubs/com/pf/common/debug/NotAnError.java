// Stand-in for the maker's common library (com.pf.common): a Throwable logged only for its stack trace.
package com.pf.common.debug;

public class NotAnError extends Throwable {
    public NotAnError() {
        super("Not an error");
    }

    public NotAnError(String message) {
        super(message);
    }

    public NotAnError(Throwable cause) {
        super(cause);
    }
}
