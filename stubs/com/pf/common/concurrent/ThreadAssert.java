// Stand-in for the maker's common library (com.pf.common): ThreadAssert.
package com.pf.common.concurrent;

public class ThreadAssert {
}
