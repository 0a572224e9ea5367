// Stand-in for the maker's common library (com.pf.common): gives a rotation (degrees) to apply.
package com.pf.common.utility;

public interface RotationProvider {
    float getRotation();
}
