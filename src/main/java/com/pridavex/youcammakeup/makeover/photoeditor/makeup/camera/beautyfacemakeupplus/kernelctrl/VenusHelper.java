package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.graphics.Bitmap;
import com.cyberlink.youcammakeup.jniproxy.AccessoryInfo;
import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.cyberlink.youcammakeup.jniproxy.AccessoryParams;
import com.cyberlink.youcammakeup.jniproxy.AiProductPanel;
import com.cyberlink.youcammakeup.jniproxy.ContourIntensityResult;
import com.cyberlink.youcammakeup.jniproxy.CountryBrandRequests;
import com.cyberlink.youcammakeup.jniproxy.EnvPayloadRequests;
import com.cyberlink.youcammakeup.jniproxy.FaceRect;
import com.cyberlink.youcammakeup.jniproxy.FeaturePoints;
import com.cyberlink.youcammakeup.jniproxy.SkuSetListResponse;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.cyberlink.youcammakeup.jniproxy.VenusState;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.engine.FaceData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.BaseVenus;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.AccessorySetting.Layer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import java.util.ArrayList;
import java.util.List;
import android.graphics.Rect;
import com.cyberlink.youcammakeup.jniproxy.FaceInfo;
import com.cyberlink.youcammakeup.jniproxy.FaceInfoList;
import com.pf.common.utility.ActivityUtils;
import com.pf.makeupcam.camera.SkinCare;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;

public class VenusHelper {
    /** Commits the fine-tuned hair mask (engine stand-in: nothing to commit). */
    public Single<Boolean> applyHairDye() {
        return Single.just(true);
    }

    /** The engine's parameters of the look's payload at this intensity (the stand-in engine keeps the payload as it is). */
    public EnvPayloadRequests applyIntensity(EnvPayloadRequests payload, int intensity) {
        return generateParams(payload, intensity);
    }

    /** The hair-dye palette the engine uses (engine stand-in: nothing to set). */
    public void applyPalette(YMKPrimitiveData.ColorCountInfo palette) {
    }

    /** A copy of the look with the engine's parameters applied (the stand-in engine's parameters change nothing). */
    public static DataEditCenter applyParams(DataEditCenter edit, EnvPayloadRequests payload) {
        return new DataEditCenter(edit);
    }

    public void clearBraidLeft() {
    }

    public void clearBraidRight() {
    }

    public void clearHandRing() {
    }

    public void clearLeftHandBracelet() {
    }

    public void clearNecklace() {
    }

    public void clearRightHandBracelet() {
    }

    /** Drops the wig warp the engine holds (the stand-in engine warps nothing). */
    public void clearWarp() {
    }

    public static List<FaceData> copyFaceList(List<FaceData> faces) {
        return faces == null ? new ArrayList<>() : new ArrayList<>(faces);
    }

    /** The engine state as the caller keeps it (the stand-in state holds nothing that changes, so it is shared). */
    public static VenusState copyVenusState(VenusState state) {
        return state;
    }

    public static DataEditCenter createEditCenter(DataEditCenter edit, EnvPayloadRequests payload) {
        return applyParams(edit, payload);
    }

    /** The engine's request for the look (the stand-in request carries nothing more). */
    public static EnvPayloadRequests createEnvPayload(DataEditCenter edit) {
        return new EnvPayloadRequests();
    }

    public static EnvPayloadRequests createPayload(DataEditCenter edit) {
        return createEnvPayload(edit);
    }

    public int deleteFaceInfo(Object faceInfo) {
        return 0;
    }

    /** The engine finds the faces of the image: one FaceData (its rect and info) for each face. */
    public List<FaceData> detectFaces(ViewEngineImage image, UIImageOrientation orientation) {
        List<FaceData> faces = new ArrayList<>();
        FaceInfoList infos = new FaceInfoList();
        if (getUIVenus().detectFaces(image.toBitmap() != null ? image.toBitmap() : image.getBuffer(), infos) == 0) {
            for (FaceInfo info : infos) {
                FaceData face = new FaceData(faces.size());
                face.faceRect = info.getFaceRect();
                face.faceInfo = info;
                faces.add(face);
            }
        }
        return faces;
    }

    public void detectFaces(ViewEngineImage image, UIImageOrientation orientation, FaceDetectCallback callback) {
        callback.onComplete(detectFaces(image, orientation));
    }

    public SingleSource<Boolean> detectHair(PermissionChecker checker, boolean detailed) {
        return redetectHair(checker, detailed);
    }

    /** Ends the engine's work on the prepared image (the engine is not here: nothing to end). */
    public Single<Boolean> finishImage() {
        return Single.just(true);
    }

    public EnvPayloadRequests generateParams(EnvPayloadRequests payload, int intensity) {
        return payload;
    }

    /** The accessory the engine holds (the stand-in holds the last one the renderer handed it, for every type). */
    public AccessoryInfo getAccessorySpecific(Object type) {
        return accessoryInfo;
    }

    public Bitmap getBraidLeftBitmap() {
        return null;
    }

    public Bitmap getBraidRightBitmap() {
        return null;
    }

    /** The contour intensities the engine finds for the mask and colours (the stand-in engine finds none). */
    public ContourIntensityResult getContourIntensities(YMKPrimitiveData.Mask mask, List<YMKPrimitiveData.PrimitiveColor> colors) {
        return new ContourIntensityResult();
    }

    public AccessoryInfo getEyeWear() {
        return accessoryInfo;
    }

    /** The eyebrow edit points the engine worked out (the stand-in engine works out none). */
    public FaceDataUnit.EyebrowEditPoints getEyebrowEditPoints() {
        return null;
    }

    /** The attributes the engine reads off the face (the stand-in engine reads none). */
    public CountryBrandRequests getFaceAttributes(SkuSetListResponse response) {
        return new CountryBrandRequests();
    }

    public AccessoryInfo getFifthAccessorySpecific() {
        return accessoryInfo;
    }

    public AccessoryInfo getFirstAccessorySpecific() {
        return accessoryInfo;
    }

    public AccessoryInfo getHairBandInfo() {
        return accessoryInfo;
    }

    public Bitmap getHandRingBitmap() {
        return null;
    }

    public AccessoryInfo getHatInfo() {
        return accessoryInfo;
    }

    public static VenusHelper getInstance() {
        return INSTANCE;
    }

    public AccessoryInfo getLeftEarring() {
        return accessoryInfo;
    }

    public Bitmap getLeftHandBraceletBitmap() {
        return null;
    }

    public Bitmap getNecklaceBitmap() {
        return null;
    }

    public AccessoryInfo getNecklaceInfo() {
        return accessoryInfo;
    }

    public AccessoryInfo getRightEarring() {
        return accessoryInfo;
    }

    public Bitmap getRightHandBraceletBitmap() {
        return null;
    }

    public AccessoryInfo getSecondAccessorySpecific() {
        return accessoryInfo;
    }

    public AccessoryInfo getThirdAccessorySpecific() {
        return accessoryInfo;
    }

    private static final AiProductPanel UI_VENUS = new AiProductPanel();
    public static AiProductPanel getUIVenus() {
        return UI_VENUS;
    }

    public static BaseVenus getVenusProxy() {
        return getUIVenus();
    }

    /** The wig the engine holds (the accessory it was handed for the wig). */
    public AccessoryInfo getWigModel() {
        return wigModel;
    }

    /** Builds the hair-dye colour thumbnails; no engine renders them here, so there is nothing to build and it is done at once. */
    public Single<Boolean> initHairDyeColorThumbnails(List<?> colorsOrCategoryIds) {
        return Single.just(Boolean.TRUE);
    }

    public boolean isAccessoryLoaded(Object type) {
        return accessoryInfo != null;
    }

    /** Whether the engine holds a wig to render. */
    public boolean isEnabled() {
        return wigModel != null;
    }

    /** Whether the engine holds the picked face of the prepared image. */
    public boolean isModelLoaded() {
        return preparedImage != null && faceIndex >= 0;
    }

    /** Places the accessory layers on the face (the stand-in engine renders no art for them). */
    public void placeBraids(Layer left, Layer right, FaceRect faceRect, FeaturePoints points) {
    }

    public void placeHandRing(Layer layer, FaceRect faceRect, FeaturePoints points) {
    }

    public void placeLeftHandBracelet(Layer layer, FaceRect faceRect, FeaturePoints points) {
    }

    public void placeNecklace(Layer layer, FaceRect faceRect, FeaturePoints points) {
    }

    public void placeRightHandBracelet(Layer layer, FaceRect faceRect, FeaturePoints points) {
    }

    /** Prepares the colour-transfer data of these colours (engine stand-in). */
    public Single<Boolean> prepareColors(Iterable<YMKPrimitiveData.PrimitiveColor> colors) {
        return Single.just(true);
    }

    /** Hands the image to the engine for the next render. */
    public void prepareImage(ViewEngineImage image, boolean runInBackground) {
        preparedImage = image;
    }

    /** Prepares the colour-transfer data of these SKUs (engine stand-in). */
    public Single<Boolean> prepareSkus(List<String> skuGuids) {
        return Single.just(true);
    }

    public SingleSource<BeautifierTaskInfo> process(BeautifierTaskInfo task, boolean runInBackground) {
        return runTask(task, runInBackground);
    }

    /** The palettes the engine's shade finder recommends; the stand-in shade finder matches none (as the engine, it throws). */
    public List<Integer> recommendPalettes(int entryCount, int maskCount, List colors, List masks) {
        throw new IllegalArgumentException("The shade finder matched no palette");
    }

    /** Takes the accessory the engine was handed as the wig. */
    public void refreshWig() {
        wigModel = accessoryInfo;
    }

    /** Drops the face model the engine holds, so the next render prepares it again. */
    public void resetFaceModel() {
        preparedImage = null;
    }

    /** Drops the feature points the engine adjusted for the face (the stand-in engine adjusts none). */
    public void resetFeaturePoints() {
    }

    /** Forgets the faces, the prepared image and the accessories of the last image. */
    public static void resetForNewImage() {
        INSTANCE.faces.clear();
        INSTANCE.faceIndex = -1;
        INSTANCE.preparedImage = null;
        resetAccessories();
    }

    public static void resetState() {
        resetForNewImage();
    }

    public void resetWig() {
        wigModel = null;
    }

    /** Drops the fine-tuned hair mask (engine stand-in). */
    public Single<Boolean> revertHairDye() {
        return Single.just(true);
    }

    /** Runs a beautify task on the engine while the gate passes; false when it does not. */
    public Single<Boolean> runBeautify(ActivityUtils.PassGate gate, boolean runInBackground) {
        return gate.pass() ? runTask(BeautifierTaskInfo.builder().enableBeautify().build(), runInBackground).map(t -> true) : Single.just(false);
    }

    /** Runs a task on the makeup engine (a stand-in here: there is nothing to render) and gives the task back. */
    public Single<BeautifierTaskInfo> runTask(BeautifierTaskInfo task, boolean runInBackground) {
        return Single.just(task);
    }

    /** Picks the face to make up among the faces found (the largest) and keeps them; -1 when there is none. */
    public static Integer selectFaceIndex(List<FaceData> faces) {
        int index = -1;
        for (int i = 0; faces != null && i < faces.size(); i++) {
            if (index < 0 || area(rectOf(faces.get(i))) > area(rectOf(faces.get(index)))) index = i;
        }
        INSTANCE.faces.clear();
        if (faces != null) INSTANCE.faces.addAll(faces);
        INSTANCE.faceIndex = index;
        return index;
    }

    public void setAccessoryInfo(AccessoryInfo accessoryInfo) {
        this.accessoryInfo = accessoryInfo;
    }

    public void setAccessoryMask(AccessoryMask accessoryMask) {
    }

    public void setAccessoryParams(AccessoryParams accessoryParams) {
    }

    /** The size of the image the engine renders next (engine stand-in: nothing to size). */
    public void setImageSize(int width, int height) {
    }

    public static void setSessionType(FaceDataUnit.SessionType sessionType) {
    }

    /** The faces with their rectangles turned from the image (w x h) into the view's orientation (degrees clockwise). */
    public static List<FaceData> transformFaces(int width, int height, List<FaceData> faces, int degrees) {
        List<FaceData> turned = new ArrayList<>();
        for (FaceData face : faces) {
            FaceRect rect = rectOf(face);
            FaceData copy = new FaceData(turned.size());
            copy.faceId = face.faceId;
            copy.faceInfo = face.faceInfo;
            copy.faceRect = rect == null ? null : new FaceRect();
            if (rect != null) {
                int deg = ((degrees % 360) + 360) % 360;
                int left = rect.getLeft(), top = rect.getTop(), right = rect.getRight(), bottom = rect.getBottom();
                if (deg == 90) { copy.faceRect.setLeft(height - bottom); copy.faceRect.setTop(left); copy.faceRect.setRight(height - top); copy.faceRect.setBottom(right); }
                else if (deg == 180) { copy.faceRect.setLeft(width - right); copy.faceRect.setTop(height - bottom); copy.faceRect.setRight(width - left); copy.faceRect.setBottom(height - top); }
                else if (deg == 270) { copy.faceRect.setLeft(top); copy.faceRect.setTop(width - right); copy.faceRect.setRight(bottom); copy.faceRect.setBottom(width - left); }
                else { copy.faceRect.setLeft(left); copy.faceRect.setTop(top); copy.faceRect.setRight(right); copy.faceRect.setBottom(bottom); }
            }
            turned.add(copy);
        }
        return turned;
    }
    public final Object lock = new Object();
    private static final VenusHelper INSTANCE = new VenusHelper();
    private AccessoryInfo accessoryInfo;
    private final List<FaceData> faces = new ArrayList<>();
    private int faceIndex = -1;
    private ViewEngineImage preparedImage;
    private AccessoryInfo wigModel;
    /** A face's rectangle: the one set on it, else the one the detector reported. */
    private static FaceRect rectOf(FaceData face) {
        return face.faceRect != null ? face.faceRect : face.faceInfo != null ? face.faceInfo.getFaceRect() : null;
    }

    private static long area(FaceRect r) {
        return r == null ? 0 : (long) (r.getRight() - r.getLeft()) * (r.getBottom() - r.getTop());
    }

    private static void resetAccessories() {
        INSTANCE.accessoryInfo = null; INSTANCE.wigModel = null;
    }
    public static class FaceDetectCallback {
        public void onCancel() {
        }

        public void onComplete(List<FaceData> faces) {
        }

        public void onDetected(List<FaceData> faces) {
        }

        public void onFailure() {
        }
    }
    /** Enters the hair-dye fine-tune mode (engine stand-in). */
    public Single<Boolean> enterHairDyeFineTune() {
        return Single.just(true);
    }

    /** The hair-dye engine on/off while the panel shows (engine stand-in: nothing to switch). */
    public void setHairDyeEngineOn(boolean on) {
    }

    /** Detects the hair mask again while the gate passes (engine stand-in: nothing to detect, it
     *  reports whether the detection could run). */
    public Single<Boolean> redetectHair(ActivityUtils.PassGate gate, boolean detailed) {
        return Single.fromCallable(gate::pass);
    }

    /** The engine step that follows a reshaper task for the face (stand-in: the task as it is). */
    public SingleSource<BeautifierTaskInfo> runAfterReshape(BeautifierTaskInfo taskInfo, int faceIndex) {
        return Single.just(taskInfo);
    }

    // Skin analysis and face detection of the skin-care pages (engine stand-ins: with no makeup
    // engine there is no analysis).
    /** Skin-analysis mode on for the skin-care page (engine stand-in: nothing to switch). */
    public void setSkinAnalysisMode(boolean on) {
    }

    /** Skin-analysis mode off. */
    public void exitSkinAnalysisMode() {
    }

    /** Analyses the skin of the face in the ARGB buffer into the report; false when it cannot. */
    public boolean analyzeSkin(int[] argb, int width, int height, int stride, Rect faceRect, boolean detailed,
                     SkinCare.SkinAnalysisReport report, FaceInfo faceInfo) { return false; }
    /** Whether a face of at least this size can be analysed. */
    public boolean canAnalyzeFace(int minFaceSize) {
        return false;
    }

    /** Draws the analysis overlay into the buffer (nothing to draw without the engine). */
    public void drawSkinAnalysis(int[] argb, int width, int height, int stride, SkinCare.SkinAnalysisParameters parameters) {
    }
}
