/*
 * Describes one image's editing state: its instance id, size, orientation, detected faces, primary
 * and secondary VenusState, edit center, and the makeup and beauty modes in effect. Instances come
 * only from ImageStateInfoBuilder. The builder's constructor seeds the modes and item subtype from
 * the StatusManager singleton, and its setters pass faces and states through
 * VenusHelper.copyFaceList and copyVenusState. The private constructor runs the same helpers
 * again, and the face and state getters return the helpers' results rather than the fields. The
 * edit center and FaceState are handed out as the same references. Package-level updateFaces and
 * setFaces let other status classes replace the faces after construction, and also the image
 * states when a real index is given.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.cyberlink.youcammakeup.jniproxy.VenusState;
import com.google.common.base.Preconditions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2;
import com.pf.ymk.engine.FaceData;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;

import java.util.ArrayList;
import java.util.List;

public final class ImageStateInfo {
    public final long instanceId;
    public final long imageWidth;
    public final long imageHeight;
    public final UIImageOrientation orientation;
    private final List<FaceData> faces = new ArrayList<>();
    private final List<FaceData> otherFaces = new ArrayList<>();
    private final String selectedSkuKey;
    private final DataEditCenter2 dataEditCenter;
    public final MakeupMode makeupMode;
    public final BeautyMode beautyMode;
    public final Type type;
    public final ItemSubType subType;
    private final boolean autoSave;
    /**
     * -2 is the starting value here and in the builder; updateFaces treats both -2 and -1 as no
     * selected face and then leaves the image states as they are.
     */
    public int currentIndex = -2;
    private String tag = "";
    private VenusState imageState;
    private VenusState secondaryImageState;
    /**
     * There is one FaceState per snapshot, created here and never replaced; getFaceState returns
     * this same object, so an alignment set by one caller is seen by every holder of the snapshot.
     */
    private final FaceState faceState = new FaceState();

    private ImageStateInfo(ImageStateInfoBuilder builder) {
        instanceId = builder.instanceId;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        orientation = builder.orientation;
        // setFaces clears and refills this final list through copyFaceList, the same helper the
        // builder already applied to its own list.
        setFaces(builder.faces);
        setOtherFaces(builder.otherFaces);
        // Both states go through copyVenusState on the way in, just as every setter and getter
        // below does for these two fields.
        imageState = VenusHelper.copyVenusState(builder.imageState);
        secondaryImageState = VenusHelper.copyVenusState(builder.secondaryImageState);
        currentIndex = builder.index;
        selectedSkuKey = builder.selectedSkuKey;
        dataEditCenter = builder.dataEditCenter;
        tag = builder.tag;
        makeupMode = builder.makeupMode;
        beautyMode = builder.beautyMode;
        type = builder.type;
        subType = builder.subType;
        autoSave = builder.autoSave;
    }

    public static ImageStateInfoBuilder builder() {
        return new ImageStateInfoBuilder();
    }

    public static ImageStateInfoBuilder create() {
        return builder();
    }

    private void setImageState(VenusState venusState) {
        imageState = VenusHelper.copyVenusState(venusState);
    }

    private void setSecondaryImageState(VenusState venusState) {
        secondaryImageState = VenusHelper.copyVenusState(venusState);
    }

    /**
     * Returns what copyVenusState gives for the stored state, the same helper used when the state
     * was stored.
     */
    public VenusState getImageState() {
        return VenusHelper.copyVenusState(imageState);
    }

    public VenusState getSecondaryImageState() {
        return VenusHelper.copyVenusState(secondaryImageState);
    }

    @Override
    public String toString() {
        // instanceId is printed under the label imageId; faces, states, index and tag are left out
        // of the text.
        return "imageId=" + instanceId +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", orientation=" + orientation +
                ", makeupMode=" + makeupMode +
                ", beautyMode=" + beautyMode +
                ", type=" + type;
    }

    public String getSelectedSkuKey() {
        return selectedSkuKey;
    }

    /**
     * Sets the index before the faces, and reads the states from the list passed in, not from the
     * stored faces. With index 0 and a face whose getStates() is null, both image states are set
     * from the helper's result for null. With -1 or -2, only the index and faces change. Any other
     * index must lie inside faceDataList, or List.get throws.
     */
    void updateFaces(List<FaceData> faceDataList, int index) {
        currentIndex = index;
        setFaces(faceDataList);
        if (currentIndex != -2 && currentIndex != -1) {
            VenusState imageState = faceDataList.get(currentIndex) != null &&
                    faceDataList.get(currentIndex).getStates() != null ?
                    faceDataList.get(currentIndex).getStates().getImageState() : null;
            VenusState secondaryImageState = faceDataList.get(currentIndex) != null &&
                    faceDataList.get(currentIndex).getStates() != null ?
                    faceDataList.get(currentIndex).getStates().getSecondaryImageState() : null;
            setImageState(imageState);
            setSecondaryImageState(secondaryImageState);
        }
    }

    void setFaces(List<FaceData> faceDataList) {
        faces.clear();
        faces.addAll(VenusHelper.copyFaceList(faceDataList));
    }

    void setOtherFaces(List<FaceData> faceDataList) {
        otherFaces.clear();
        otherFaces.addAll(VenusHelper.copyFaceList(faceDataList));
    }

    public FaceState getFaceState() {
        return faceState;
    }

    public List<FaceData> getFaces() {
        return VenusHelper.copyFaceList(faces);
    }

    public List<FaceData> getOtherFaces() {
        return VenusHelper.copyFaceList(otherFaces);
    }

    /**
     * Returns the stored reference, which is null when the builder got none; the three aliases
     * below return this same object.
     */
    public DataEditCenter2 getDataEditCenter() {
        return dataEditCenter;
    }

    /** The snapshot's stored edit state. */
    public DataEditCenter2 getStateData() {
        return dataEditCenter;
    }

    /** The makeup state of this image (its stored edit state). */
    public DataEditCenter2 getMakeupState() {
        return dataEditCenter;
    }

    /** The holder of the makeup applied to this image. */
    public DataEditCenter2 getMakeupHolder() {
        return dataEditCenter;
    }

    /** The file name of the image's source copy in the cache folder. */
    public String getSourceFileName() {
        // With instanceId 42 this gives "42_source", and getResultFileName gives "42_result".
        return instanceId + "_source";
    }

    /** The file name of the image's rendered result in the temp folder. */
    public String getResultFileName() {
        return instanceId + "_result";
    }

    public String getTag() {
        return tag;
    }

    /**
     * shouldOverrideSession is false only for GLOBAL, which is the type the builder uses when type
     * is never set.
     */
    public enum Type {
        GLOBAL(false),
        FINE_TUNE(true),
        SWITCH_FACE(true),
        CAMERA(true);

        public final boolean shouldOverrideSession;

        Type(boolean shouldOverrideSession) {
            this.shouldOverrideSession = shouldOverrideSession;
        }
    }

    /** The alignment of the selected face, as Stylist holds it. */
    public static final class FaceState {
        private FaceAlignmentData alignment;

        public void setAlignment(FaceAlignmentData alignment) {
            this.alignment = alignment;
        }

        public FaceAlignmentData getAlignment() {
            return alignment;
        }
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public static final class ImageStateInfoBuilder {
        private final List<FaceData> faces = new ArrayList<>();
        private final List<FaceData> otherFaces = new ArrayList<>();
        private MakeupMode makeupMode;
        private BeautyMode beautyMode;
        private Type type;
        private ItemSubType subType;
        private long instanceId;
        private long imageWidth;
        private long imageHeight;
        private UIImageOrientation orientation;
        /**
         * Matches the snapshot's own default of -2 when index(...) is never called.
         */
        private int index = -2;
        private DataEditCenter2 dataEditCenter;
        private String selectedSkuKey;
        private VenusState imageState;
        private VenusState secondaryImageState;
        /**
         * Defaults to an empty string; tag(null) is stored as given.
         */
        private String tag = "";
        private boolean autoSave;

        /**
         * The modes and subtype are read from StatusManager when the builder is created, not at
         * build(). A builder kept while the modes change still builds with the values seen here,
         * since no setter replaces them.
         */
        public ImageStateInfoBuilder() {
            makeupMode = StatusManager.getInstance().getMakeupMode();
            beautyMode = StatusManager.getInstance().getBeautyMode();
            type = Type.GLOBAL;
            subType = StatusManager.getInstance().getItemSubType();
        }

        public ImageStateInfoBuilder instanceId(long val) {
            instanceId = val;
            return this;
        }

        public ImageStateInfoBuilder imageWidth(long val) {
            imageWidth = val;
            return this;
        }

        public ImageStateInfoBuilder imageHeight(long val) {
            imageHeight = val;
            return this;
        }

        public ImageStateInfoBuilder orientation(UIImageOrientation val) {
            orientation = val;
            return this;
        }

        public ImageStateInfoBuilder faces(List<FaceData> val) {
            faces.clear();
            faces.addAll(VenusHelper.copyFaceList(val));
            return this;
        }

        public ImageStateInfoBuilder otherFaces(List<FaceData> val) {
            otherFaces.clear();
            otherFaces.addAll(VenusHelper.copyFaceList(val));
            return this;
        }

        public ImageStateInfoBuilder index(int val) {
            index = val;
            return this;
        }

        public ImageStateInfoBuilder dataEditCenter(DataEditCenter2 val) {
            dataEditCenter = val;
            return this;
        }

        public ImageStateInfoBuilder selectedSkuKey(String key) {
            this.selectedSkuKey = key;
            return this;
        }

        public ImageStateInfoBuilder imageState(VenusState state) {
            this.imageState = VenusHelper.copyVenusState(state);
            return this;
        }

        public ImageStateInfoBuilder secondaryImageState(VenusState state) {
            this.secondaryImageState = VenusHelper.copyVenusState(state);
            return this;
        }

        public ImageStateInfoBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Rejects null with a NullPointerException carrying this message. Together with the GLOBAL
         * default, this means a built snapshot never has a null type.
         */
        public ImageStateInfoBuilder type(Type type) {
            this.type = Preconditions.checkNotNull(type, "type can't be null");
            return this;
        }

        public ImageStateInfoBuilder autoSave(boolean autoSave) {
            this.autoSave = autoSave;
            return this;
        }

        /**
         * Each call makes a new snapshot from the current fields, so one builder can produce
         * several; the constructor runs the faces and states through the helpers again.
         */
        public ImageStateInfo build() {
            return new ImageStateInfo(this);
        }

        /** The state of this type, built. */
        public ImageStateInfo withType(Type type) {
            return type(type).build();
        }
    }
}
