// Stand-in for the maker's common library (com.pf.common): CapacityUnit.
package com.pf.common.utility;

public enum CapacityUnit {
}
