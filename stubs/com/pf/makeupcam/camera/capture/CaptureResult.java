// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera.capture;

import com.cyberlink.youcammakeup.jniproxy.FaceData;

import java.util.ArrayList;
import java.util.List;
import android.graphics.Bitmap;

public class CaptureResult {
    // The captured frame; with no engine to retouch it, the result and retouched images are the frame itself.
    private final Bitmap image;
    // The faces found in the frame, and its acne score: all zero until the frame is analysed.
    private final List<FaceData> faces = new ArrayList<>();
    private AcneScore score = new AcneScore(0, 0, 0, 0);
    public CaptureResult() {
        this(null);
    }

    public CaptureResult(Bitmap image) {
        this.image = image;
    }

    public CaptureResult(Bitmap image, List<FaceData> faces) {
        this(image);
        this.faces.addAll(faces);
    }

    public Bitmap getResultImage() {
        return image;
    }

    public Bitmap getOriginalImage() {
        return image;
    }

    public Bitmap getRetouchedImage() {
        return image;
    }

    public List<FaceData> getFaces() {
        return faces;
    }

    public AcneScore getScore() {
        return score;
    }

    public void setScore(AcneScore score) {
        this.score = score;
    }
}
