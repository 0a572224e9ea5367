// Stand-in for the maker's common library (com.pf.common): ShareItem.
package com.pf.common.utility;

public class ShareItem {
}
