// Stand-in for the maker's common library (com.pf.common): References.
package com.pf.common.utility;

public class References {
}
