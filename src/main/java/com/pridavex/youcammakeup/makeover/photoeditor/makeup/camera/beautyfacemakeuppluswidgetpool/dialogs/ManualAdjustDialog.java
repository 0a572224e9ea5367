/*
 * Shows a pan-and-zoom view of a bitmap with three draggable markers and, on apply, turns the
 * marker positions into face data through the native face engine. The caller sets the image, face
 * index and listener before the dialog is created. onCreate hands the bitmap to the PanZoomView
 * and installs FaceDrawable as both overlay and touch listener. FaceDrawable keeps the marker
 * positions, draws them each frame and moves them while the user drags. Apply reads markers 0, 1
 * and 2 as left eye, right eye and mouth, runs detectFaceData and passes the result to the
 * listener; cancel only notifies and dismisses.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.cyberlink.youcammakeup.jniproxy.AiProductPanel;
import com.cyberlink.youcammakeup.jniproxy.CountryBrandRequests;
import com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData;
import com.cyberlink.youcammakeup.jniproxy.FaceInfoList;
import com.cyberlink.youcammakeup.jniproxy.SkuSetListResponse;
import com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse;
import com.cyberlink.youcammakeup.jniproxy.WigLuminanceParams;
import com.cyberlink.youcammakeup.jniproxy.ZipUploadRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.Log;
import com.pf.common.utility.PaintFactory;
import com.pf.ymk.engine.FaceData;

import java.lang.ref.WeakReference;

import w.birdview.BirdView;
import ui.dialogs.BaseDialog;
import w.panzoomview.BaseImageView;
import w.panzoomview.PanZoomGeometry;
import w.panzoomview.PanZoomView;
import w.panzoomview.ViewSetting;

public class ManualAdjustDialog extends BaseDialog {

    private static final String TAG = "ManualAdjustDialog";

    /**
     * Receives onCancel or onApply. It must be set before either button is clicked, because both
     * click handlers call it directly.
     */
    private ManualAdjustListener listener;
    private PanZoomView panZoomView;
    private FaceDrawable faceDrawable;

    /**
     * Bitmap that is shown and that sizes the starting marker layout. It must be set through
     * setImage before the dialog is created, because onCreate reads its width and height.
     */
    private Bitmap image;
    /**
     * Read only in detectFaceData, where faceIndex + 1 is passed to getFaceInfos.
     */
    private int faceIndex;

    public ManualAdjustDialog(Activity activity) {
        super(activity, R.layout.dialog_manual_adjust);
    }

    public interface ManualAdjustListener {
        void onCancel();

        void onApply(FaceData faceData);
    }

    public void setListener(ManualAdjustListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity must implement ClickGuard.Provider, or this cast fails. Every
        // button handler below goes through the guard's wrap.
        final ClickGuard clickGuard = ((ClickGuard.Provider) getActivity()).getClickGuard();
        final View btCancel = this.findViewById(R.id.manual_adjust_btn_cancel);
        final View btApply = this.findViewById(R.id.manual_adjust_btn_apply);
        final View btHelp = this.findViewById(R.id.manual_adjust_btn_help);
        btHelp.setVisibility(View.VISIBLE);
        btApply.setOnClickListener(clickGuard.wrap(applyListener));
        btCancel.setOnClickListener(clickGuard.wrap(cancelListener));
        btHelp.setOnClickListener(clickGuard.wrap(helpListener));

        panZoomView = (PanZoomView) findViewById(R.id.manual_adjust_pan_zoom_view);
        panZoomView.setDrawingImage(image);

        // The starting marker layout uses the bitmap's pixel size, not the view size.
        faceDrawable = new FaceDrawable(panZoomView, image.getWidth(), image.getHeight());
        // The same FaceDrawable object serves as both overlay and touch listener, so the positions
        // it draws are the ones that touches move.
        ViewSetting setting = new ViewSetting.Builder()
                .setOverlayDrawable((BaseImageView.OverlayDrawable) faceDrawable)
                .setTouchListener((PanZoomView.TouchListener) faceDrawable)
                .build();
        panZoomView.applySetting(setting);
        BirdView birdView = (BirdView) findViewById(R.id.manual_adjust_birdview);
        panZoomView.setBirdView(birdView);
        Log.d(TAG, "onCreate isModelLoaded: "+VenusHelper.getInstance().isModelLoaded());
    }

    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "click cancel button"+", isModelLoaded: "+VenusHelper.getInstance().isModelLoaded());
            listener.onCancel();
            dismiss();
        }
    };

    private final View.OnClickListener applyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "click apply button"+", isModelLoaded: "+VenusHelper.getInstance().isModelLoaded());
            // The flag is set before detection runs, so it is true even when detectFaceData
            // returns a FaceData with nothing filled in.
            EditViewActivity.editApplied = true;
            FaceData faceData = detectFaceData();
            // The listener always gets a non-null FaceData; after any failure it is the bare
            // FaceData(0).
            listener.onApply(faceData);
            dismiss();
        }
    };

    private final View.OnClickListener helpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each help click creates a new TapToDismissDialog, which closes on a tap anywhere in
            // its content.
            TapToDismissDialog dialog = new TapToDismissDialog(getActivity());
            dialog.show();
        }
    };

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    /**
     * Fills the FaceData in stages and returns early at each failure, so how much is filled shows
     * how far it got. Nothing is set when the display image buffer is missing or alignment fails.
     * Only alignment is set when no face info comes back or the last face rect is invalid.
     * Otherwise the face rect, alignment and details are all set. The later engine calls' return
     * codes are logged but not checked.
     */
    private FaceData detectFaceData() {
        Log.d(TAG, "setupAndReturnFaceData start"+", isModelLoaded: "+VenusHelper.getInstance().isModelLoaded());
        FaceData faceData = new FaceData(0);
        long displayImgId = StatusManager.getInstance().getImageId();
        // Fetches the currently displayed image from the view engine at scale 1.0.
        ViewEngineImage img = ViewEngine.getInstance().getImage(displayImgId, 1.0, null);
        if(img == null || img.getBuffer() == null ){
            Log.e(TAG, "setupAndReturnFaceData buffer is null!");
            return faceData;
        }

        // Copies each marker's stored position. These positions come from bitmap size at
        // construction and from view touch coordinates once dragged.
        PointF[] markerPoints = new PointF[FaceDrawable.MARKER_COUNT];
        for (int i = 0; i < FaceDrawable.MARKER_COUNT; i++) {
            markerPoints[i] = new PointF(faceDrawable.markers[i].positionX, faceDrawable.markers[i].positionY);
        }
        AiProductPanel uiVenus = VenusHelper.getUIVenus();
        int iRet = 0;

        // Marker order fixes the meaning: 0 is the left eye, 1 the right eye and 2 the mouth,
        // which matches the two upper markers and one lower marker of the start layout.
        PointF pointLeftEye = markerPoints[0];
        PointF pointRightEye = markerPoints[1];
        PointF pointMouth = markerPoints[2];

        FaceAlignmentData faceAlignmentData = new FaceAlignmentData();

        SkuSetSummaryResponse leftEye = new SkuSetSummaryResponse();
        leftEye.setX(pointLeftEye.x);
        leftEye.setY(pointLeftEye.y);
        SkuSetSummaryResponse rightEye = new SkuSetSummaryResponse();
        rightEye.setX(pointRightEye.x);
        rightEye.setY(pointRightEye.y);
        SkuSetSummaryResponse mouth = new SkuSetSummaryResponse();
        mouth.setX(pointMouth.x);
        mouth.setY(pointMouth.y);

        Log.d(TAG, "setupAndReturnFaceData leftEye = (" +leftEye.getX()+", "+leftEye.getY()+"), " +
                "rightEye = ("+rightEye.getX()+", "+rightEye.getY()+"), " +
                "mouth = ("+mouth.getX()+", "+mouth.getY()+")"+", isModelLoaded: "+VenusHelper.getInstance().isModelLoaded());

        Log.d(TAG, "setupAndReturnFaceData buffer width: "+img.getWidth()+", height: "+img.getHeight());

        // A nonzero return code means alignment failed, and the bare FaceData is returned.
        iRet = uiVenus.manualGetFaceAlignmentData(img.getBuffer(), leftEye, rightEye, mouth, faceAlignmentData);
        Log.d(TAG, "[setupFaceListManually] uiVenus.ManualGetFaceAlignmentData result=" + iRet);
        if (0 != iRet) {
            Log.d(TAG, "[setupFaceListManually] ManualGetFaceAlignmentData failed");
            return faceData;
        }

        faceData.setAlignmentData(faceAlignmentData);

        FaceInfoList faceRectList = new FaceInfoList();
        // faceIndex + 1 is passed in, and only the last entry of the returned list is used. For
        // faceIndex 0 the argument is 1.
        iRet = uiVenus.getFaceInfos(faceIndex + 1, faceRectList);
        Log.d(TAG, "[setupFaceListManually] uiVenus.GetFaceInfos iRet=" + iRet);

        if (faceRectList.isEmpty()) {
            Log.d(TAG, "[setupFaceListManually] faceRectList.size() == 0");
            return faceData;
        }

        // The last index is computed as a long and cast back to int for get.
        SkuSetListResponse faceRect = new SkuSetListResponse(faceRectList.get((int) (faceRectList.size() - 1L)));
        if (!FaceDataUnit.isValidFaceRect(faceRect)) {
            Log.d(TAG, "[setupFaceListManually] faceRect width/height invalid");
            return faceData;
        }

        // The iris, wig luminance and open-mouth calls only log their results. Whatever they fill
        // in goes into details either way.
        ZipUploadRequests irisRadius = new ZipUploadRequests();
        iRet = uiVenus.getIrisRadius(faceRect, irisRadius);
        Log.d(TAG, "[setupFaceListManually] face : uiVenus.GetIrisRadius result=" + iRet + " iris radius = " + irisRadius.getRadius());

        WigLuminanceParams wigLuminance = new WigLuminanceParams();
        iRet = uiVenus.getAutoWigLuminanceParameter(faceRect, wigLuminance);
        Log.d(TAG, "[setupFaceListManually] face : uiVenus.GetAutoWigLuminanceParameter result=" + iRet + " wig luminance = " + wigLuminance.getLuminance());

        boolean openMouth = uiVenus.detectOpenMouth(faceRect);
        Log.d(TAG, "[setupFaceListManually] face : uiVenus.DetectOpenMouth boolean = " + openMouth);

        CountryBrandRequests countryBrand = VenusHelper.getInstance().getFaceAttributes(faceRect);
        // The face rect and alignment go into the FaceData before the details object is attached.
        faceData.setFace(faceRect, faceAlignmentData, null, null);
        FaceData.Details details = new FaceData.Details();
        details.setIrisRadius(irisRadius);
        details.setWigLuminance(wigLuminance);
        details.setOpenMouth(openMouth);
        details.setFaceAttributes(countryBrand);
        faceData.setDetails(details);
        return faceData;
    }

    /**
     * Holds the three markers, draws them as bitmaps over the image and handles the drag gesture
     * that moves them. It keeps only a weak reference to the PanZoomView, so the drawable does not
     * keep the view alive, and each notify step is skipped once the view is gone.
     */
    private static class FaceDrawable extends BaseImageView.OverlayDrawable implements PanZoomView.TouchListener {
        /**
         * bounds is the bitmap-sized box centred on the clamped point. hitBounds is twice that
         * size, so a marker is easier to grab. drawBounds is bounds rescaled by zoom for drawing.
         */
        static class Marker {
            Bitmap bitmap;
            float positionX;
            float positionY;
            RectF bounds = new RectF();
            RectF hitBounds = new RectF(); // Calculate in another way.
            RectF drawBounds = new RectF();

            /**
             * positionX and positionY keep the point as given; only the boxes use the point
             * clamped to 0..width and 0..height. Half sizes use integer division, so a
             * 41-pixel-wide bitmap at x = 100 gets bounds from 80 to 120 and hitBounds from 59 to
             * 141.
             */
            void moveTo(float x, float y, float width, float height) {
                positionX = x;
                positionY = y;
                if (x < 0f)
                    x = 0f;

                if (y < 0f)
                    y = 0f;

                if (x > width)
                    x = width;

                if (y > height)
                    y = height;

                float left = x - bitmap.getWidth() / 2;
                float top = y - bitmap.getHeight() / 2;
                float right = x + bitmap.getWidth() / 2;
                float bottom = y + bitmap.getHeight() / 2;
                bounds.set(left, top, right, bottom);

                left = x - bitmap.getWidth();
                top = y - bitmap.getHeight();
                right = x + bitmap.getWidth();
                bottom = y + bitmap.getHeight();
                hitBounds.set(left, top, right, bottom);
            }
        }

        Marker[] markers;
        /**
         * Last event position in view pixels, overwritten on every touch event.
         */
        float touchX; // Only record the last touch position.
        float touchY;
        /**
         * Marker grabbed on ACTION_DOWN, or null between drags; dragging is true over the same
         * span.
         */
        Marker activeMarker;
        boolean dragging;
        Paint paint = PaintFactory.createPaint();
        /**
         * View scale captured at the first draw. Only a zero value is replaced, so it stays fixed
         * afterwards.
         */
        float lastZoom;
        private final WeakReference<PanZoomView> viewRef;

        /**
         * detectFaceData reads exactly this many markers.
         */
        static final int MARKER_COUNT = 3;

        FaceDrawable(PanZoomView view, int initWidth, int initHeight) {
            viewRef = new WeakReference<>(view);
            markers = new Marker[MARKER_COUNT];
            markers[0] = new Marker();
            markers[0].bitmap = BitmapFactory.decodeResource(Globals.getInstance().getResources(), R.drawable.manual_adjust_dialog_image);
            // The start layout is in bitmap pixels with integer division: a 900 by 600 image puts
            // the markers at (300, 200), (600, 200) and (450, 400). Markers 0 and 1 share one
            // drawable resource, and marker 2 uses another.
            markers[0].moveTo(initWidth / 3, initHeight / 3, initWidth, initHeight);

            markers[1] = new Marker();
            markers[1].bitmap = BitmapFactory.decodeResource(Globals.getInstance().getResources(), R.drawable.manual_adjust_dialog_image);
            markers[1].moveTo(initWidth * 2 / 3, initHeight / 3, initWidth, initHeight);

            markers[2] = new Marker();
            markers[2].bitmap = BitmapFactory.decodeResource(Globals.getInstance().getResources(), R.drawable.manual_adjust_dialog_image_2);
            markers[2].moveTo(initWidth / 2, initHeight * 2 / 3, initWidth, initHeight);
        }

        /**
         * Scales the marker's bounds about their centre by ratio and stores the result in the
         * marker's reused drawBounds. For example, 40 by 40 bounds with ratio 0.5 give a 20 by 20
         * box with the same centre.
         */
        private static RectF computeMarkerRect(Marker marker, float ratio) {
            float halfW = marker.bounds.width() / 2.f;
            float halfH = marker.bounds.height() / 2.f;
            marker.drawBounds.set(
                    marker.bounds.centerX() - (halfW * ratio),
                    marker.bounds.centerY() - (halfH * ratio),
                    marker.bounds.centerX() + (halfW * ratio),
                    marker.bounds.centerY() + (halfH * ratio)
            );
            return marker.drawBounds;
        }

        @Override
        public void drawOverlay(Canvas canvas, BaseImageView.ViewInfo viewInfo) {
            canvas.clipRect(0, 0, viewInfo.width, viewInfo.height);
            // lastZoom is zero only before the first draw, so the first frame's scale becomes the
            // reference and ratio starts at 1.
            if (lastZoom == 0) {
                lastZoom = viewInfo.scale;
            }
            // With lastZoom 1.0 and a current scale of 2.0, ratio is 0.5 and each marker is drawn
            // at half its bounds size.
            float ratio = lastZoom / viewInfo.scale; // Backward compute ratio so like to keep marker size stay the same as last.
            for (Marker marker : markers) {
                canvas.drawBitmap(marker.bitmap, null, computeMarkerRect(marker, ratio), paint);
            }
        }

        /**
         * Alpha and colour filter are ignored, and getOpacity reports 0xff regardless.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0xff;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event, BaseImageView.ViewInfo viewInfo) {
            touchX = event.getX();
            touchY = event.getY();
            // The touch is normalised by view size before mapping. A null mapping makes down and
            // move events fall through unclaimed.
            PanZoomGeometry.ImagePoint viewCoord = mapToImage(touchX / viewInfo.width, touchY / viewInfo.height, false);

            // On down, the first marker in array order whose hitBounds contains the point is
            // grabbed and snapped to the touch. If no marker is hit, the event is not claimed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && viewCoord != null) {
                for (Marker m : markers) {
                    if (m.hitBounds.contains(touchX, touchY)) {
                        activeMarker = m;
                        m.moveTo(touchX, touchY, viewInfo.width, viewInfo.height);
                        dragging = true;
                        notifyMarkerMoved(touchX, touchY);
                        notifyPanTo(viewCoord.x, viewCoord.y);
                        invalidateSelf();
                        return true;
                    }
                }
                return false;
            }
            else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging && viewCoord != null) {
                activeMarker.moveTo(touchX, touchY, viewInfo.width, viewInfo.height);
                notifyMarkerMoved(touchX, touchY);
                notifyPanTo(viewCoord.x, viewCoord.y);
                invalidateSelf();
                return true;
            }
            else if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) && activeMarker != null) {
                activeMarker.moveTo(touchX, touchY, viewInfo.width, viewInfo.height);
                activeMarker = null;
                dragging = false;
                notifyDragEnd();
                invalidateSelf();
                return true;
            }
            return false;
        }

        /**
         * Sends the touch point, truncated to int, and the active marker's bitmap to the view.
         * onTouch calls this only after a marker is grabbed, so activeMarker is non-null here.
         */
        private void notifyMarkerMoved(float touchX, float touchY) {
            Log.d(TAG, "width: " + activeMarker.bitmap.getWidth() + ", height: " + activeMarker.bitmap.getHeight());
            PanZoomView panZoomView = viewRef.get();
            if (panZoomView != null) {
                panZoomView.updateMarker(
                        (int) touchX,
                        (int) touchY,
                        activeMarker.bitmap
                );
            }
        }
        /**
         * Pans to the touch point in image coordinates, truncated to int.
         */
        private void notifyPanTo(float viewCoordX, float viewCoordY) {
            PanZoomView panZoomView = viewRef.get();
            if (panZoomView != null) {
                panZoomView.panTo((int) viewCoordX, (int) viewCoordY);
            }
        }
        private void notifyDragEnd() {
            PanZoomView panZoomView = viewRef.get();
            if (panZoomView != null) {
                panZoomView.finishMarkerDrag();
            }
        }
    }
}
