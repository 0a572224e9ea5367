// Stand-in for the maker's common library (com.pf.common): ThreadChecks.
package com.pf.common.concurrent;

public class ThreadChecks {
}
