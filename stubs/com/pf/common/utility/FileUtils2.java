// Stand-in for the maker's common library (com.pf.common): FileUtils2.
package com.pf.common.utility;

public class FileUtils2 {
}
