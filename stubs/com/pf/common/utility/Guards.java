// Stand-in for the maker's common library (com.pf.common): Guards.
package com.pf.common.utility;

public class Guards {
}
