package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

/**
 * Work that can be asked whether it was canceled; polled by long SKU loads between steps.
 */
public interface Cancellable {
    boolean isCanceled();

    /** The same question under the other spelling some callers use. */
    default boolean isCancelled() {
        return isCanceled();
    }
}
