// Stand-in for the maker's common library (com.pf.common): ErrorReporter.
package com.pf.common.utility;

public class ErrorReporter {
}
