// Stand-in for the maker's common library (com.pf.common): NullChecks.
package com.pf.common.utility;

public class NullChecks {
}
