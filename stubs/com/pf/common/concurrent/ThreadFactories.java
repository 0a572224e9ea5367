// Stand-in for the maker's common library (com.pf.common): ThreadFactories.
package com.pf.common.concurrent;

public class ThreadFactories {
}
