// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; face detection reports the faces a test hands it as the photos' faces (none when it hands none), else
// one face placed from the image's own size.
package com.cyberlink.youcammakeup.jniproxy;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.VenusModelHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.BaseVenus;

import java.util.ArrayList;
import java.util.List;

/** The engine's face tools, as the dialogs call them. */
public class AiProductPanel extends BaseVenus {
    private int imageWidth;
    private int imageHeight;

    /** Takes the marked eyes and mouth as the face's alignment; 0 means success. */
    public int manualGetFaceAlignmentData(Object image, SkuSetSummaryResponse leftEye, SkuSetSummaryResponse rightEye, SkuSetSummaryResponse mouth, FaceAlignmentData out) {
        rememberSize(image);
        out.set(leftEye, rightEye, mouth);
        return 0;
    }

    /** Reports one face, centred in the last image, for each face asked for. */
    public int getFaceInfos(int count, FaceInfoList out) {
        out.clear();
        if (imageWidth <= 0 || imageHeight <= 0) return -1;
        for (int i = 0; i < Math.max(1, count); i++) {
            out.add(faceAt(new Rect(imageWidth / 4, imageHeight / 5, imageWidth * 3 / 4, imageHeight * 3 / 4)));
        }
        return 0;
    }

    private static FaceInfo faceAt(Rect rect) {
        FaceInfo face = new FaceInfo();
        face.getFaceRect().setLeft(rect.left);
        face.getFaceRect().setTop(rect.top);
        face.getFaceRect().setRight(rect.right);
        face.getFaceRect().setBottom(rect.bottom);
        return face;
    }

    /** The faces the photos show, as a test hands them (an empty list: no face; null: one face placed from each image's size). */
    private static List<Rect> photoFaces;

    public static void setPhotoFaces(List<Rect> faces) {
        photoFaces = faces == null ? null : new ArrayList<>(faces);
    }

    /** Finds the faces of the image (a Bitmap or buffer): the photos' faces set, else one placed from its size; 0 means success. */
    public int detectFaces(Object image, FaceInfoList out) {
        rememberSize(image);
        List<Rect> faces = photoFaces;
        if (faces == null) {
            return getFaceInfos(1, out);
        }
        out.clear();
        for (Rect rect : faces) {
            out.add(faceAt(rect));
        }
        return 0;
    }

    public int getIrisRadius(SkuSetListResponse face, ZipUploadRequests out) {
        out.setRadius(Math.max(1, face.getWidth() / 20));
        return 0;
    }

    public int getAutoWigLuminanceParameter(SkuSetListResponse face, WigLuminanceParams out) {
        out.setLuminance(0);
        return 0;
    }

    public boolean detectOpenMouth(SkuSetListResponse face) {
        return false;
    }

    private void rememberSize(Object image) {
        Bitmap b = null;
        if (image instanceof Bitmap) b = (Bitmap) image;
        else if (image instanceof ImageBuffer) b = ((ImageBuffer) image).getBitmap();
        else if (image instanceof NativeImage) b = ((NativeImage) image).getBitmap();
        if (b != null) {
            imageWidth = b.getWidth();
            imageHeight = b.getHeight();
        }
    }

    /**
     * The engine's classifier model file of the version: a downloaded model (VenusModelHelper asks
     * the server for it when missing); "" until it is there.
     */
    public String resolveClassifierPath(String classifierVersion) {
        VenusModelHelper helper = new VenusModelHelper(classifierVersion);
        helper.prepare();
        return helper.getModelPath();
    }
}
