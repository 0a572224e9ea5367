/*
 * Builds a new array with the first array's elements followed by the second's, using the first
 * array's runtime component type.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import java.util.Arrays;

public abstract class ArrayUtils
{

    public static <T> T[] concat(final T[] first, final T[] second) {
        // copyOf pads the tail with nulls. For lengths 2 and 3 it gives a size-5 array, and
        // arraycopy then fills slots 2 to 4.
        final T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second,
                0,
                result,
                first.length,
                second.length);
        return result;
    }

}
