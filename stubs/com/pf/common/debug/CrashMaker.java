// Stand-in for the maker's common library (com.pf.common): CrashMaker.
package com.pf.common.debug;

public enum CrashMaker {
}
