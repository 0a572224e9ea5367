// Stand-in for the maker's common library (com.pf.common): RotationProvider.
package com.pf.common.utility;

public interface RotationProvider {
}
