// Stand-in for the maker's common library (com.pf.common): IO.
package com.pf.common.io;

public class IO {
}
