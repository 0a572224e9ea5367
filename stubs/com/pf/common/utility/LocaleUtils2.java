// Stand-in for the maker's common library (com.pf.common): LocaleUtils2.
package com.pf.common.utility;

public class LocaleUtils2 {
}
