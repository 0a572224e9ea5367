/*
 * Opens the face-switcher dialog over the image currently shown in the editor. It finds the
 * pan-zoom viewer in the activity, builds the dialog at once, and adds a permission-wrapped
 * callback to the viewer's ready future. The callback picks which bitmap the dialog draws: the
 * caller's bitmap if it is still usable, or else a full-scale render of the current image from
 * ViewEngine. It then attaches the dismiss listener and shows the dialog.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.graphics.Bitmap;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.PanZoomViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.FaceSwitcherDialog;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

public final class FaceSwitcherUtils {
    /**
     * Returns null without showing anything when the editor's viewer or its image info is missing.
     * Otherwise the dialog is returned at once but shown only later, on the main thread, after the
     * viewer's ready future succeeds.
     */
    public static FaceSwitcherDialog showFaceSwitcher(Activity activity, final Bitmap bitmap, FaceSwitcherDialog.DismissListener dismissListener) {
        final PanZoomViewer panZoomViewer = activity.findViewById(R.id.PanZoomViewer);
        if (panZoomViewer == null || panZoomViewer.getImageInfo() == null) {
            return null;
        }
        final FaceSwitcherDialog dialog = new FaceSwitcherDialog(activity);

        FutureUtils.addCallback(panZoomViewer.getReadyFuture(), PermissionChecker.wrap(PermissionChecker.of(activity), new FutureCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // A null or recycled caller bitmap falls back to rendering the current image id at
                // scale 1.0.
                if (bitmap == null || bitmap.isRecycled()) {
                    final long renderId = StatusManager.getInstance().getCurrentImageId();
                    ViewEngineImage image = ViewEngine.getInstance().getImage(renderId, 1.0, null);

                    // When the render gives no buffer, a warning is logged with a stack trace and
                    // StatusManager is told of a null path. The dialog already handed to the
                    // caller then never shows.
                    if (image == null || image.getBuffer() == null) {
                        Log.w("FaceSwitcherUtils", "openSwitcher", new Throwable("get ViewEngine Buffer null"));
                        StatusManager.getInstance().notifyNullPath();
                        return;
                    }
                    dialog.setDrawingBitmap(image.toBitmap());
                    // The engine image is released only after toBitmap, so the dialog keeps just
                    // the converted bitmap.
                    image.release();
                } else {
                    dialog.setDrawingBitmap(bitmap);
                }
                // The listener is set only on the path that shows the dialog, right before show.
                dialog.setDismissListener(dismissListener);
                dialog.show();
            }

        }), CallingThread.MAIN);
        // Returned before the callback runs, so the dialog is not yet showing here and may never
        // be shown.
        return dialog;
    }
}
