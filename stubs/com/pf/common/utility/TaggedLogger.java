// Stand-in for the maker's common library (com.pf.common): a Log with its tag fixed.
package com.pf.common.utility;

public class TaggedLogger {
    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    public void log(String name, String message) {
        Log.d(tag, name + ' ' + message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
