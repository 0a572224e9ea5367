/*
 * Holds the outcome of an operation as either a non-null value or a non-null error, never both,
 * since each constructor passes its argument through Preconditions2.checkNotNull and sets the
 * other field to null. Callers check isPresent before reading getValue or getError.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pf.common.base.Preconditions2;
import com.pf.common.utility.ExceptionUtils;

final public class Result<V> {

    Result(V value) {
        this.value = Preconditions2.checkNotNull(value);
        this.error = null;
    }

    Result(Throwable e) {
        this.error = Preconditions2.checkNotNull(e);
        this.value = null;
    }

    public boolean isPresent() {
        return value != null;
    }

    public boolean isSuccess() {
        return isPresent();
    }

    /**
     * On failure this throws whatever ExceptionUtils.unchecked makes of the stored error, so the
     * original cause reaches the caller.
     */
    public V getValue() {
        if (!isPresent()) {
            throw ExceptionUtils.unchecked(error);
        }
        return value;
    }

    /**
     * On success error is null, so this throws an IllegalStateException through
     * ExceptionUtils.unchecked.
     */
    public Throwable getError() {
        if (error == null) {
            throw ExceptionUtils.unchecked(new IllegalStateException("Result doesn't contains error! Check isPresent first!"));
        }
        return error;
    }

    private final Throwable error;
    private final V value;
}
