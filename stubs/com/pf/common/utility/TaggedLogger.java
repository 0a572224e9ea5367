// Stand-in for the maker's common library (com.pf.common): TaggedLogger.
package com.pf.common.utility;

public class TaggedLogger {
}
