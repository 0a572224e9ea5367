package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face;

import android.graphics.PointF;

import com.pf.ymk.engine.FaceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * The faces found on the photo being edited: all of them, the ones picked, and the one being made
 * up now, with its feature points. The face detection result (its status code) is kept too.
 */
public final class FaceDataUnit {

    /** Whether the edit applies to the whole session or to the current face only. */
    public enum SessionType { GLOBAL, LOCAL }

    /** The index of the face held, or -2 while no faces are held (StatusManager then detects). */
    private static volatile int statusCode = -2;
    private static final List<FaceData> faces = new ArrayList<>();
    private static final List<FaceData> selectedFaces = new ArrayList<>();
    private static final Map<SessionType, List<FaceData>> sessionFaces = new EnumMap<>(SessionType.class);
    private static int currentFaceIndex;

    /** The editing state of the current face; reset when a new photo starts. */
    public static final SessionState sessionState = new SessionState();

    private FaceDataUnit() {
    }

    public static synchronized List<FaceData> getFaces() {
        return new ArrayList<>(faces);
    }

    public static synchronized List<FaceData> getFaces(SessionType type) {
        List<FaceData> list = sessionFaces.get(type);
        return list != null ? new ArrayList<>(list) : getFaces();
    }

    public static List<FaceData> getFaceRects(SessionType type) {
        return getFaces(type);
    }

    public static synchronized List<FaceData> getSelectedFaces() {
        return new ArrayList<>(selectedFaces);
    }

    public static synchronized int getCurrentFaceIndex() {
        return currentFaceIndex;
    }

    public static int getFaceIndex() {
        return getCurrentFaceIndex();
    }

    public static int getStatusCode() {
        return statusCode;
    }

    /** Holds the faces found on the photo, the ones picked, and the index of the one made up now. */
    public static synchronized void setFaces(List<FaceData> found, List<FaceData> picked, int index) {
        faces.clear();
        faces.addAll(found);
        selectedFaces.clear();
        selectedFaces.addAll(picked);
        currentFaceIndex = index;
    }

    /** Makes the face the one being made up. */
    public static synchronized void setFace(FaceData face) {
        int index = faces.indexOf(face);
        if (index >= 0) {
            currentFaceIndex = index;
        }
    }

    public static synchronized void setFeaturePoints(Object points) {
    }

    public static synchronized void setAlignedFeaturePoints(Object points) {
    }

    public static synchronized void setEyebrowEditPoints(EyebrowEditPoints points) {
    }

    /** A face rectangle (detected, or set by hand) is usable when there is one. */
    public static boolean isValidFaceRect(Object rect) {
        return rect != null;
    }

    /** Forgets the faces of the last photo. */
    public static synchronized void reset() {
        faces.clear();
        selectedFaces.clear();
        sessionFaces.clear();
        currentFaceIndex = 0;
        statusCode = -2;
        sessionState.reset();
    }

    /** The editing state of the current face (none is kept: reset has nothing to clear). */
    public static final class SessionState {

        public synchronized void reset() {
        }
    }

    /** Cached face results of photos already detected. */
    public static final class Cache {
        private static final Map<Long, List<FaceData>> byImage = Collections.synchronizedMap(new HashMap<Long, List<FaceData>>());

        private Cache() {
        }

        public static void clear() {
            byImage.clear();
        }
    }

    /** A detected face: its data and index. */
    public static final class FaceInfo {
        public final FaceData face;
        public final int index;

        public FaceInfo(FaceData face, int index) {
            this.face = face;
            this.index = index;
        }
    }

    /** Edit points of the eyebrows. */
    public static class EyebrowEditPoints {
    }

    /** Edit points of the eyes. */
    public static class EditCenters {
        private final PointF first = new PointF();
        private final PointF second = new PointF();

        /** The edit centre of the first (left) eye, handed to the engine's point alignment. */
        public PointF first() {
            return first;
        }

        /** The edit centre of the second (right) eye. */
        public PointF second() {
            return second;
        }
    }

    /** The eyes of the current face. */
    public static final class Eye {
        private Eye() {
        }
    }

    /** The 3D eye edit of the current face. */
    public static final class Eye3dEdit {
        private static EditCenters editCenters = new EditCenters();

        private Eye3dEdit() {
        }

        public static EditCenters getEditCenters() {
            return editCenters;
        }
    }
}
