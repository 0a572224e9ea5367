// Stand-in for the maker's common library (com.pf.common): crashes the app on purpose (for testing
// crash reporting): a Java exception, or a native fault signal.
package com.pf.common.debug;

import android.os.Process;

public enum CrashMaker {
    JAVA {
        @Override
        public void crash() {
            throw new RuntimeException("CrashMaker: Java crash");
        }
    },
    C {
        @Override
        public void crash() {
            Process.sendSignal(Process.myPid(), SIGSEGV);
        }
    };

    private static final int SIGSEGV = 11;

    public abstract void crash();
}
