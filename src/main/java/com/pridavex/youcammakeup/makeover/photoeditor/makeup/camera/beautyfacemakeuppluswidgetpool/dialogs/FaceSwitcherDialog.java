/*
 * Lets the user choose among detected faces on a photo, drawing each face's rectangle over a
 * pan-zoom image and adding faces through the host EditViewActivity. onCreate copies the faces,
 * selected faces and current index from FaceDataUnit into local lists, and taps and the add flow
 * change only these copies. Apply hands the copies to the DismissListener, while cancel (button or
 * back key) deletes faces added during this session from VenusHelper and hands back FaceDataUnit's
 * state. Closing must go through closeDialog because dismiss() throws, and the bitmap must be set
 * before the dialog is created.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSelectFaceEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pf.common.AppContext;
import com.pf.common.android.ActivityTask;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.engine.FaceData;
import ui.dialogs.BaseDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import w.FaceSwitcherView;
import w.panzoomview.BaseImageView;
import w.panzoomview.PanZoomView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class FaceSwitcherDialog extends BaseDialog {
    private PanZoomView panZoomView;
    private FaceSwitcherView faceSwitcherView;
    /**
     * Working copies filled from FaceDataUnit in onCreate; apply returns these, cancel ignores
     * them.
     */
    private final List<FaceData> faces = new ArrayList<>();
    private final List<FaceData> selectedFaces = new ArrayList<>();
    private Bitmap bitmap;
    /**
     * Index into faces of the face currently highlighted.
     */
    private int currentFaceIndex;
    private View addFaceButton;
    /**
     * True while the add-face flow runs in the activity, so a resume during it does not log
     * another show event.
     */
    private boolean awaitingEdit;
    protected FaceSwitcherDialog.DismissListener dismissListener;
    /**
     * Posts retries of updateFaceRects until the views are ready.
     */
    private final Handler handler = new Handler();

    private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so releasing the back key
            // behaves like the cancel button.
            if (keyCode == 4 && event.getAction() == 1) {
                FaceSwitcherDialog.this.cancelListener.onClick(null);
                return true;
            } else {
                return false;
            }
        }
    };
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP does anything, then falls through to default; every event returns
            // true and is consumed.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    // A hit selects that face; a tap outside every face starts adding a face
                    // through the add button, so its click guard and listener apply.
                    int index = FaceSwitcherDialog.this.faceSwitcherView.hitTest(event.getX(), event.getY());
                    if (index >= 0) {
                        FaceSwitcherDialog.this.faceSwitcherView.setSelectedFacePosition(index);
                        FaceSwitcherDialog.this.currentFaceIndex = index;
                    } else {
                        FaceSwitcherDialog.this.addFaceButton.performClick();
                    }
                default:
                    return true;
            }
        }
    };
    private final View.OnClickListener applyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.debug("FaceSwitcherDialog", "click apply button. current face index: " + FaceSwitcherDialog.this.currentFaceIndex + ", face list size: " + FaceSwitcherDialog.this.faces.size());
            (new YMKSelectFaceEvent.Builder(YMKSelectFaceEvent.Operation.CONFIRM)).send();
            // Passes the dialog's local index and lists, including any faces added during this
            // session.
            FaceSwitcherDialog.this.closeDialog(FaceSwitcherDialog.DismissType.SELECT_FACE, FaceSwitcherDialog.this.currentFaceIndex, FaceSwitcherDialog.this.faces, FaceSwitcherDialog.this.selectedFaces);
        }
    };
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.debug("FaceSwitcherDialog", "click cancel button. current face index: " + FaceSwitcherDialog.this.currentFaceIndex + ", face list size: " + FaceSwitcherDialog.this.faces.size());
            (new YMKSelectFaceEvent.Builder(YMKSelectFaceEvent.Operation.CANCEL)).send();
            // Faces added here must be removed from the engine before reverting, since the unit's
            // own lists do not hold them.
            this.deleteUnwantedFaces();
            // Reports FaceDataUnit's current state, so cancel leaves the caller with what it had
            // before the dialog opened.
            FaceSwitcherDialog.this.closeDialog(FaceSwitcherDialog.DismissType.USER_CANCELLED, FaceDataUnit.getCurrentFaceIndex(), FaceDataUnit.getFaces(), FaceDataUnit.getSelectedFaces());
        }

        private void deleteUnwantedFaces() {
            int faceListSize = FaceSwitcherDialog.this.faces.size();
            int unitFaceCount = FaceDataUnit.getFaces().size();
            // Faces past the unit's count were added in this dialog and are deleted from the last
            // one down. Example: the unit has 2 and the local list 4, so indices 3 and then 2 are
            // deleted.
            if (faceListSize > FaceDataUnit.getFaces().size()) {
                for (int i = faceListSize - 1; i >= unitFaceCount; --i) {
                    int iRet = VenusHelper.getInstance().deleteFaceInfo(FaceSwitcherDialog.this.faces.get(i).faceId);
                    Log.debug("FaceSwitcherDialog", "deleteUnWantedFaceInfoFromVenus ret: " + iRet);
                }
            }
        }
    };
    private final View.OnClickListener addFaceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing unless the permission check passes and the host is EditViewActivity,
            // which runs the add-face flow.
            if (PermissionChecker.check(FaceSwitcherDialog.this.getActivity()).pass() && FaceSwitcherDialog.this.getActivity() instanceof EditViewActivity) {
                switch (v.getId()) {
                    case R.id.addFaceButton:
                        (new YMKSelectFaceEvent.Builder(YMKSelectFaceEvent.Operation.ADD_FACE_ICON)).send();
                        break;
                    case R.id.faceSwitcherView:
                        (new YMKSelectFaceEvent.Builder(YMKSelectFaceEvent.Operation.CLICK_TO_ADD_FACE)).send();
                }
                FaceSwitcherDialog.this.awaitingEdit = true;
                ((EditViewActivity) FaceSwitcherDialog.this.getActivity()).startAddFace(FaceSwitcherDialog.this.faces.size(), null, new AddFaceDialog.Callback() {
                    @Override
                    public void onCancel() {
                        FaceSwitcherDialog.this.awaitingEdit = false;
                        // Cancel clears the wait and logs the dialog as shown again.
                        FaceSwitcherDialog.onDialogShown();
                    }

                    @Override
                    public void onFaceAdded(FaceData faceData) {
                        // A face with an invalid rectangle is not added; only in debug mode is a
                        // toast shown.
                        if (!FaceDataUnit.isValidFaceRect(faceData.getFaceRect())) {
                            if (AppContext.isDebugMode() && PermissionChecker.check(FaceSwitcherDialog.this.getActivity()).pass()) {
                                ((BaseFragmentActivity) FaceSwitcherDialog.this.getActivity()).showToast("invalid faceRect");
                            }
                        } else {
                            FaceSwitcherDialog.onDialogShown();
                            FaceSwitcherDialog.this.faces.add(faceData);
                            FaceSwitcherDialog.this.selectedFaces.add(faceData);
                            // The new face is added to both lists and becomes current. Example:
                            // with 2 faces it lands at index 2, which becomes currentFaceIndex.
                            FaceSwitcherDialog.this.currentFaceIndex = FaceSwitcherDialog.this.faces.size() - 1;
                            FaceSwitcherDialog.this.updateFaceRects();

                        }
                    }
                });

            }
        }
    };
    private final ActivityTask lifecycleHelper;

    static void onDialogShown(){
        logShowEvent();
    }


    public FaceSwitcherDialog(Activity ownerActivity) {
        super(ownerActivity, R.layout.dialog_face_switcher);
        if (this.getWindow() != null) {
            this.getWindow().setWindowAnimations(R.style.FaceSwitcherWindowAnimation);
        }
        // Logs a show event each time the owner activity resumes, except while the add-face flow
        // is pending; it is released in dismissAndNotify.
        this.lifecycleHelper = new ActivityTask(ownerActivity) {
            @Override
            protected void onActivityResumed() {
                if (!FaceSwitcherDialog.this.awaitingEdit) {
                    FaceSwitcherDialog.onDialogShown();
                }

            }
        };
    }

    /**
     * Must be set before the dialog is created, since initViews hands it to the pan-zoom view.
     */
    public void setDrawingBitmap(Bitmap image) {
        this.bitmap = image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Face data is loaded before the views, so the first rectangle update has faces and an
        // index.
        this.loadFaceData();
        this.initViews();
        logShowEvent();
    }

    private void loadFaceData() {
        // Copies the unit's lists into this dialog's own lists, so faces added here do not change
        // the unit's lists.
        this.faces.addAll(FaceDataUnit.getFaces());
        this.selectedFaces.addAll(FaceDataUnit.getSelectedFaces());
        this.currentFaceIndex = FaceDataUnit.getCurrentFaceIndex();
    }

    private List<FaceData> getFaceList() {
        return this.faces;
    }

    private static void logShowEvent() {
        (new YMKSelectFaceEvent.Builder(YMKSelectFaceEvent.Operation.SHOW)).send();
    }

    private void initViews() {
        // The host activity is cast to ClickGuardProvider, so it has to implement it.
        ClickGuard clickGuard = ((ClickGuard.ClickGuardProvider) this.getActivity()).getClickGuard();
        this.panZoomView = (PanZoomView) this.findViewById(R.id.panZoomView);
        this.panZoomView.setDrawingImage(this.bitmap);
        // faceSwitcherView is still null here, so this first call always reschedules itself
        // through the handler.
        this.updateFaceRects();
        this.faceSwitcherView = (FaceSwitcherView) this.findViewById(R.id.faceSwitcherView);
        this.faceSwitcherView.setOnTouchListener(this.touchListener);
        this.setOnKeyListener(this.keyListener);
        // Kept disabled until updateFaceRects has given it rectangles.
        this.faceSwitcherView.setEnabled(false);
        View cancelButton = this.findViewById(R.id.cancelButton);
        View applyButton = this.findViewById(R.id.applyButton);
        this.addFaceButton = this.findViewById(R.id.addFaceButton);
        this.addFaceButton.setVisibility(View.VISIBLE);
        applyButton.setOnClickListener(clickGuard.wrapClick(this.applyListener));
        cancelButton.setOnClickListener(clickGuard.wrapClick(this.cancelListener));
        this.addFaceButton.setOnClickListener(clickGuard.wrapClick(this.addFaceListener));
        // The intent flag picks which of the two description texts is shown.
        boolean noApplyLiveEffect = this.getActivity().getIntent().getBooleanExtra("HAIR_CAM_IS_MULTI_FACE_AND_HAS_NOT_APPLY_LIVE_EFFECT", false);
        TextView facePhotoDescription = (TextView) this.findViewById(R.id.textViewChooseFace);
        facePhotoDescription.setText(noApplyLiveEffect ? AppContext.get().getText(R.string.face_switcher_no_apply_live_effect) : AppContext.get().getText(R.string.face_switcher_no_apply_live_effect_2));
    }

    private void updateFaceRects() {
        // Retries on a later main-loop turn until the switcher view exists and the pan-zoom view
        // reports ready, with no retry limit.
        if (this.faceSwitcherView == null || !this.panZoomView.isReady()) {
            Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    FaceSwitcherDialog.this.updateFaceRects();
                }
            };
            this.handler.post(updateRunnable);
            return;
        }

        PanZoomView panZoom = this.panZoomView;
        List<RectF> rectList = this.calculateFaceRectangles2(panZoom, panZoom.getCurImageInfo());
        // Rectangles follow list order, so their indexes match faces and currentFaceIndex.
        this.faceSwitcherView.setFaces(rectList, this.currentFaceIndex);
        this.faceSwitcherView.setEnabled(true);
    }

    public void setDismissListener(FaceSwitcherDialog.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Maps each face rectangle from image space to window coordinates.
     */
    private List<RectF> calculateFaceRectangles2(View view, BaseImageView.ViewerInfo viewerInfo) {
        List<RectF> rectList = new ArrayList<>();
        int[] locationInWindow = new int[2];
        view.getLocationInWindow(locationInWindow);
        int windowOffsetY = locationInWindow[1];
        // A null viewerInfo is logged, and then Objects.requireNonNull below throws
        // NullPointerException.
        if (viewerInfo == null) {
            Log.debug("FaceSwitcherDialog", "FaceSwitcherDialog::calculateFaceRectangles(), error. viewerInfo == null");
        }

        // Faces are first transformed for the image's size and orientation.
        List<FaceData> faceList = VenusHelper.transformFaces(Objects.requireNonNull(viewerInfo).imageWidth, viewerInfo.imageHeight, this.getFaceList(), viewerInfo.orientation);
        float[] valueArray = new float[9];
        viewerInfo.matrix.getValues(valueArray);
        // In the matrix values, index 0 is the x scale and 2 and 5 the x and y translation; the
        // scaled translation is added to the view's centre, and the window y offset is added so
        // the rectangles line up in window coordinates.
        float scaleValue = valueArray[0];
        float offsetX = view.getWidth() / 2.0F + valueArray[2] * scaleValue;
        float offsetY = view.getHeight() / 2.0F + valueArray[5] * scaleValue + (float) windowOffsetY;
        Iterator<FaceData> iterator = faceList.iterator();

        while (iterator.hasNext()) {
            FaceData faceData = iterator.next();
            // Example: scale 0.5, zero translation, a 1000 by 800 view at window y 100: left 200
            // maps to 600 and top 100 maps to 550.
            RectF rect = new RectF(faceData.getFaceRect().getLeft() * scaleValue + offsetX, faceData.getFaceRect().getTop() * scaleValue + offsetY, faceData.getFaceRect().getRight() * scaleValue + offsetX, faceData.getFaceRect().getBottom() * scaleValue + offsetY);
            rectList.add(rect);
        }

        return rectList;
    }

    private void closeDialog(FaceSwitcherDialog.DismissType dismissType, int currentFaceIndex, List<FaceData> faces, List<FaceData> selectedFaces) {
        Log.debug("FaceSwitcherDialog", "closeDialog, type: " + dismissType + ", face index: " + currentFaceIndex + ", face list size: " + faces.size());
        this.dismissAndNotify(dismissType, currentFaceIndex, faces, selectedFaces);
    }

    @Override
    @Deprecated
    public void dismiss() {
        // Plain dismiss is blocked so every close goes through closeDialog, which also releases
        // the lifecycle helper and notifies the listener.
        throw new UnsupportedOperationException();
    }

    private void dismissAndNotify(FaceSwitcherDialog.DismissType dismissType, int currentFaceIndex, List<FaceData> faces, List<FaceData> selectedFaces) {
        // super.dismiss avoids the blocking override.
        super.dismiss();
        this.lifecycleHelper.release();
        if (this.dismissListener != null) {
            this.dismissListener.onDismissed(dismissType, currentFaceIndex, faces, selectedFaces);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the dialog itself, so it is not passed on.
        return true;
    }

    public interface DismissListener {
        void onDismissed(FaceSwitcherDialog.DismissType dismissType, int currentFaceIndex, List<FaceData> faces, List<FaceData> selectedFaces);
    }

    /**
     * Tells the listener whether the lists passed are the dialog's edits (SELECT_FACE) or
     * FaceDataUnit's unchanged state (USER_CANCELLED).
     */
    public enum DismissType {
        USER_CANCELLED,
        SELECT_FACE;
    }
}
