/*
 * Declares four accessors that each return a Guava ListenableFuture of BeautifierTaskInfo: a
 * general task plus SKU, palette and custom variants, which callers consume asynchronously.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel;

import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;

public interface PanelTaskProvider {
    ListenableFuture<BeautifierTaskInfo> getTask();
    ListenableFuture<BeautifierTaskInfo> getSkuTask();
    ListenableFuture<BeautifierTaskInfo> getPaletteTask();
    ListenableFuture<BeautifierTaskInfo> getCustomTask();
}
