// Stand-in for the maker's common library (com.pf.common): FileHelper.
package com.pf.common.utility;

public class FileHelper {
}
