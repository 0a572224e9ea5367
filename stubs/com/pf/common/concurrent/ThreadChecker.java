// Stand-in for the maker's common library (com.pf.common): ThreadChecker.
package com.pf.common.concurrent;

public class ThreadChecker {
}
