// Stand-in for the maker's common library (com.pf.common): DebugToast.
package com.pf.common.utility;

public class DebugToast {
}
