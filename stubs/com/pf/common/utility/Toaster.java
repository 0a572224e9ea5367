// Stand-in for the maker's common library (com.pf.common): Toaster.
package com.pf.common.utility;

public class Toaster {
}
