// Stand-in for the maker's common library (com.pf.common): logs that a call happened (with its stack
// trace when asked), when enabled.
package com.pf.common.utility;

import com.pf.common.debug.NotAnError;

public class CallTrace {
    private final String tag;
    private final boolean enabled;
    private final boolean stackTrace;
    private final boolean verbose;

    CallTrace(Builder builder) {
        this.tag = builder.tag;
        this.enabled = builder.enabled;
        this.stackTrace = builder.stackTrace;
        this.verbose = builder.verbose;
    }

    public void log() {
        if (!enabled) {
            return;
        }
        if (verbose) {
            Log.v("CallTrace", tag, stackTrace ? new NotAnError(tag) : null);
        } else {
            Log.d("CallTrace", tag, stackTrace ? new NotAnError(tag) : null);
        }
    }

    public void print() {
        log();
    }

    public static class Builder {
        private String tag = "";
        private boolean enabled = true;
        private boolean stackTrace;
        private boolean verbose;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMessage(String message) {
            return tag(message);
        }

        public Builder enable() {
            this.enabled = true;
            return this;
        }

        public Builder includeStackTrace() {
            this.stackTrace = true;
            return this;
        }

        public Builder enableStackTrace() {
            return includeStackTrace();
        }

        public Builder setVerbose() {
            this.verbose = true;
            return this;
        }

        public CallTrace build() {
            return new CallTrace(this);
        }
    }
}
