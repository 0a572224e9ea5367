// Stand-in for the maker's common library (com.pf.common): Toasts.
package com.pf.common.utility;

public class Toasts {
}
