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

public class VenusHelper {
    public static Object a() { return null; }
    /** Commits the fine-tuned hair mask (engine stand-in: nothing to commit). */
    public Single<Boolean> applyHairDye() { return Single.just(true); }
    public Object applyIntensity(EnvPayloadRequests p0, int p1) { return null; }
    public Object applyPalette(Object p0) { return null; }
    public static DataEditCenter applyParams(DataEditCenter p0, Object p1) { return null; }
    public static Object b() { return null; }
    public Object clearBraidLeft() { return null; }
    public Object clearBraidRight() { return null; }
    public Object clearHandRing() { return null; }
    public Object clearLeftHandBracelet() { return null; }
    public Object clearNecklace() { return null; }
    public Object clearRightHandBracelet() { return null; }
    public Object clearWarp() { return null; }
    public static List<FaceData> copyFaceList(List<FaceData> p0) { return p0 == null ? new ArrayList<>() : new ArrayList<>(p0); }
    public static VenusState copyVenusState(VenusState p0) { return null; }
    public static DataEditCenter createEditCenter(DataEditCenter p0, Object p1) { return null; }
    public static EnvPayloadRequests createEnvPayload(DataEditCenter p0) { return null; }
    public static EnvPayloadRequests createPayload(DataEditCenter p0) { return null; }
    public int deleteFaceInfo(Object p0) { return 0; }
    /** The engine finds the faces of the image: one FaceData (its rect and info) for each face. */
    public List<FaceData> detectFaces(ViewEngineImage p0, UIImageOrientation p1) {
        List<FaceData> faces = new ArrayList<>();
        com.cyberlink.youcammakeup.jniproxy.FaceInfoList infos = new com.cyberlink.youcammakeup.jniproxy.FaceInfoList();
        if (getUIVenus().detectFaces(p0.toBitmap() != null ? p0.toBitmap() : p0.getBuffer(), infos) == 0) {
            for (com.cyberlink.youcammakeup.jniproxy.FaceInfo info : infos) {
                FaceData face = new FaceData(faces.size());
                face.b = info.getFaceRect();
                face.c = info;
                faces.add(face);
            }
        }
        return faces;
    }
    public void detectFaces(ViewEngineImage p0, UIImageOrientation p1, FaceDetectCallback p2) { p2.onComplete(detectFaces(p0, p1)); }
    public SingleSource<Boolean> detectHair(PermissionChecker p0, boolean p1) { return null; }
    /** Ends the engine's work on the prepared image (the engine is not here: nothing to end). */
    public Single<Boolean> finishImage() { return Single.just(true); }
    public Object generateParams(EnvPayloadRequests p0, int p1) { return null; }
    public Object getAccessorySpecific(Object p0) { return null; }
    public Bitmap getBraidLeftBitmap() { return null; }
    public Bitmap getBraidRightBitmap() { return null; }
    public ContourIntensityResult getContourIntensities(Object p0, List p1) { return null; }
    public Object getEyeWear() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit.EyebrowEditPoints getEyebrowEditPoints() { return null; }
    public CountryBrandRequests getFaceAttributes(SkuSetListResponse p0) { return null; }
    public Object getFifthAccessorySpecific() { return null; }
    public Object getFirstAccessorySpecific() { return null; }
    public Object getHairBandInfo() { return null; }
    public Bitmap getHandRingBitmap() { return null; }
    public Object getHatInfo() { return null; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper getInstance() { return INSTANCE; }
    public Object getLeftEarring() { return null; }
    public Bitmap getLeftHandBraceletBitmap() { return null; }
    public Bitmap getNecklaceBitmap() { return null; }
    public Object getNecklaceInfo() { return null; }
    public Object getRightEarring() { return null; }
    public Bitmap getRightHandBraceletBitmap() { return null; }
    public Object getSecondAccessorySpecific() { return null; }
    public Object getThirdAccessorySpecific() { return null; }
    private static final AiProductPanel UI_VENUS = new AiProductPanel();
    public static AiProductPanel getUIVenus() { return UI_VENUS; }
    public static BaseVenus getVenusProxy() { return null; }
    public Object getWigModel() { return null; }
    /** Builds the hair-dye colour thumbnails; no engine renders them here, so there is nothing to build and it is done at once. */
    public Single<Boolean> initHairDyeColorThumbnails(List<?> colorsOrCategoryIds) { return Single.just(Boolean.TRUE); }
    public boolean isAccessoryLoaded(Object p0) { return false; }
    public boolean isEnabled() { return false; }
    public boolean isModelLoaded() { return false; }
    public Object placeBraids(Layer p0, Layer p1, FaceRect p2, FeaturePoints p3) { return null; }
    public Object placeHandRing(Layer p0, FaceRect p1, FeaturePoints p2) { return null; }
    public Object placeLeftHandBracelet(Layer p0, FaceRect p1, FeaturePoints p2) { return null; }
    public Object placeNecklace(Layer p0, FaceRect p1, FeaturePoints p2) { return null; }
    public Object placeRightHandBracelet(Layer p0, FaceRect p1, FeaturePoints p2) { return null; }
    /** Prepares the colour-transfer data of these colours (engine stand-in). */
    public Single<Boolean> prepareColors(Iterable<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> colors) { return Single.just(true); }
    public Object prepareImage(ViewEngineImage p0, boolean p1) { return null; }
    /** Prepares the colour-transfer data of these SKUs (engine stand-in). */
    public Single<Boolean> prepareSkus(List<String> skuGuids) { return Single.just(true); }
    public SingleSource<BeautifierTaskInfo> process(BeautifierTaskInfo p0, boolean p1) { return null; }
    public List<Integer> recommendPalettes(int p0, int p1, List p2, List p3) { return new ArrayList<>(); }
    public Object refreshWig() { return null; }
    public Object resetFaceModel() { return null; }
    public Object resetFeaturePoints() { return null; }
    public static void resetForNewImage() { }
    public static void resetState() { }
    public Object resetWig() { return null; }
    /** Drops the fine-tuned hair mask (engine stand-in). */
    public Single<Boolean> revertHairDye() { return Single.just(true); }
    public Single<Boolean> runBeautify(Object p0, boolean p1) { return null; }
    /** Runs a task on the makeup engine (a stand-in here: there is nothing to render) and gives the task back. */
    public io.reactivex.Single<BeautifierTaskInfo> runTask(BeautifierTaskInfo task, boolean runInBackground) { return io.reactivex.Single.just(task); }
    public static Integer selectFaceIndex(List<FaceData> p0) { return p0 == null || p0.isEmpty() ? -1 : 0; }
    public Object setAccessoryInfo(AccessoryInfo p0) { return null; }
    public Object setAccessoryMask(AccessoryMask p0) { return null; }
    public Object setAccessoryParams(AccessoryParams p0) { return null; }
    public Object setImageSize(int p0, int p1) { return null; }
    public static void setSessionType(Object p0) { }
    public static List<FaceData> transformFaces(int p0, int p1, List p2, int p3) { return new ArrayList<>(); }
    public Object lock;
    private static final VenusHelper INSTANCE = new VenusHelper();
    private AccessoryInfo fAccessoryInfo;
    private AccessoryMask fAccessoryMask;
    private AccessoryParams fAccessoryParams;
    public static class FaceCallback {
        public void onFacesDetected(List<FaceData> p0) { }
        public void onFailure() { }
    }
    public static class FaceDetectCallback {
        public void onCancel() { }
        public void onComplete(List<FaceData> p0) { }
        public void onDetected(List<FaceData> p0) { }
        public void onFailure() { }
    }
    /** Enters the hair-dye fine-tune mode (engine stand-in). */
    public Single<Boolean> M() { return Single.just(true); }
    private com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo hairDyePalette;
    private boolean hairDyeEngineOn;
    /** The hair-dye palette the engine uses. */
    public void a(com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo palette) { hairDyePalette = palette; }
    /** The hair-dye engine on/off while the panel shows. */
    public void b(boolean on) { hairDyeEngineOn = on; }
    /** Detects the hair mask again while the gate passes (engine stand-in: nothing to detect, it
     *  reports whether the detection could run). */
    public Single<Boolean> a(com.pf.common.utility.ActivityUtils.PassGate gate, boolean detailed) { return Single.fromCallable(gate::pass); }
    /** The engine step that follows a reshaper task for the face (stand-in: the task as it is). */
    public SingleSource<BeautifierTaskInfo> a(BeautifierTaskInfo taskInfo, int faceIndex) { return Single.just(taskInfo); }

    // Skin analysis and face detection of the skin-care pages (engine stand-ins: with no makeup
    // engine there is no analysis and no face found).
    private boolean skinAnalysisOn;
    /** Skin-analysis mode on for the skin-care page. */
    public void a(boolean on) { skinAnalysisOn = on; }
    /** Skin-analysis mode off. */
    public void p() { skinAnalysisOn = false; }
    /** Analyses the skin of the face in the ARGB buffer into the report; false when it cannot. */
    public boolean a(int[] argb, int width, int height, int stride, android.graphics.Rect faceRect, boolean detailed,
                     com.pf.makeupcam.camera.SkinCare.SkinAnalysisReport report, com.cyberlink.youcammakeup.jniproxy.FaceInfo faceInfo) { return false; }
    /** Whether a face of at least this size can be analysed. */
    public boolean d(int minFaceSize) { return false; }
    /** Draws the analysis overlay into the buffer (nothing to draw without the engine). */
    public void a(int[] argb, int width, int height, int stride, com.pf.makeupcam.camera.SkinCare.SkinAnalysisParameters parameters) { }
}
