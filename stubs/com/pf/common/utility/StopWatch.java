// Stand-in for the maker's common library (com.pf.common): StopWatch.
package com.pf.common.utility;

public class StopWatch {
}
