/*
 * Single-method contract that yields a BeautifierTaskInfo through a Guava ListenableFuture, so the
 * result can arrive asynchronously.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel;

import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;

@Deprecated
public interface PanelTaskSource {
    ListenableFuture<BeautifierTaskInfo> fetchTask();
}
