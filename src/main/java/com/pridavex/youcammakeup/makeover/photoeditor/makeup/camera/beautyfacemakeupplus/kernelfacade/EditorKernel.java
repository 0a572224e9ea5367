/*
 * Gives the editor one static entry point to the status, beautifier, edit-center, stylist and SKU
 * singletons. The current image's state and edit data are read through statusManager, which can be
 * fetched again if its singleton is replaced. submitTask turns the beautifier's listener callbacks
 * into a future: it listens for the given task, then applies the image's stored edit data and the
 * task to the edit center. SessionStore listens to the same controller and keeps the latest
 * result, and LegacyRegistry lets other listeners attach and detach.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pf.common.utility.Log;

public final class EditorKernel {

    /**
     * Volatile and non-final so that refreshStatusManager can swap in a newly obtained instance
     * that all threads see; the other singletons are captured once, at class load.
     */
    public static volatile StatusManager statusManager = StatusManager.getInstance();
    public static final BeautifierManager controller = BeautifierManager.getInstance();
    public static final BeautifierEditCenter editCenter = BeautifierEditCenter.getInstance();
    public static final Stylist stylist = Stylist.getInstance();
    public static final SkuManager3 skuManager = SkuManager3.getInstance();

    public static void refreshStatusManager() {
        statusManager = StatusManager.getInstance();
    }

    /**
     * Reads the state of whatever image is current at call time; if the current image
     * changes between calls, successive calls can return states of different images.
     */
    public static ImageStateInfo currentImageState() {
        return statusManager.getImageState(statusManager.getCurrentImageId()).getStateInfo();
    }

    public static ListenableFuture<BeautifierTaskInfo> submitTask(ImageStateInfo imageState, BeautifierTaskInfo taskInfo) {
        final SettableFuture<BeautifierTaskInfo> future = SettableFuture.create();
        // Completes the future once the controller reports this exact task and then stops listening
        controller.addListener(new BeautifierManager.BeautifierListener() {
            @Override
            public void onTaskResult(BeautifierTaskInfo result) {
                if (result != taskInfo) {
                    return;
                }
                controller.removeListener(this);
                future.set(result);
            }
        });
        // Applied after the listener is added, so a result reported during apply is still caught;
        // the image's stored edit data goes in before the task itself.
        editCenter.apply(imageState.getDataEditCenter().getDataEditCenter());
        editCenter.apply(taskInfo);
        // Returned uncompleted; it completes only when the controller reports this task, and the
        // listener stays attached until then.
        return future;
    }


    public static DataEditCenter currentEditCenterData() {
        // Any Throwable from the lookup chain is logged and answered with a fresh empty
        // DataEditCenter instead of propagating; changes made to that object are not linked to any
        // image state.
        try {
            return currentImageState().getDataEditCenter().getDataEditCenter();
        } catch (Throwable e) {
            Log.error("Cake", e);
            return new DataEditCenter();
        }
    }

    /**
     * currentState, getEditCenter and getDataEditCenter are plain aliases of the two lookups
     * above.
     */
    public static ImageStateInfo currentState() {
        return currentImageState();
    }

    public static DataEditCenter getEditCenter() {
        return currentEditCenterData();
    }

    public static DataEditCenter getDataEditCenter() {
        return currentEditCenterData();
    }

    /**
     * Checks whether the current image id has state, which the lookups above read.
     */
    public static boolean isStatusReady() {
        return statusManager.hasImageState(statusManager.getCurrentImageId());
    }

    /** Keeps the last finished beautifier task of the editing session (the redirect page hands it on). */
    public static final class SessionStore implements BeautifierManager.BeautifierListener {
        private static final SessionStore INSTANCE = new SessionStore();
        private static volatile BeautifierTaskInfo taskInfo;

        static {
            // Runs when SessionStore is first initialized, so tasks that finish before then are
            // not recorded.
            controller.addListener(INSTANCE);
        }

        private SessionStore() {
        }

        public static SessionStore getInstance() {
            return INSTANCE;
        }

        @Override
        public void onTaskResult(BeautifierTaskInfo result) {
            // Keeps only the latest result, and counts every task the controller reports, not just
            // tasks from submitTask.
            taskInfo = result;
        }

        /** True while no task of the session has finished. */
        public boolean isEmpty() {
            return taskInfo == null;
        }

        public static BeautifierTaskInfo getTaskInfo() {
            return taskInfo;
        }
    }

    /** The old panels that follow the beautifier's task results while they are attached. */
    public static final class LegacyRegistry {
        private LegacyRegistry() {
        }

        /**
         * A listener detaches only when the same instance is passed to unregister.
         */
        public static void register(BeautifierManager.BeautifierListener listener) {
            controller.addListener(listener);
        }

        public static void unregister(BeautifierManager.BeautifierListener listener) {
            controller.removeListener(listener);
        }
    }
}
