// Stand-in for the maker's common library (com.pf.common): ProgressDialogHelper.
package com.pf.common.utility;

public class ProgressDialogHelper {
}
