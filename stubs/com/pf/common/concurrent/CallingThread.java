// Stand-in for the maker's common library (com.pf.common): CallingThread.
package com.pf.common.concurrent;

public enum CallingThread {
}
