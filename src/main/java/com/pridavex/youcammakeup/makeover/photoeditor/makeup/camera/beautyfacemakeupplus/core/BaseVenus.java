package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import com.cyberlink.youcammakeup.jniproxy.FeaturePoints;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.StringVector;

public class BaseVenus {
    public boolean getAcneDetectionModelVersion(StringVector p0) { return false; }
    public boolean getHairColorModelVersion(StringVector p0) { return false; }
    public int getInternalModelVersion(StringVector p0) { return 0; }
    public Boolean getMakeupImage(NativeImage p0, NativeImage p1, Object p2) { return null; }
    public int getMakeupImageProgress() { return 0; }
    public boolean resetMakeupImageProgress() { return false; }
    public void resetState() { }
    /** The engine is not here: nothing to start or free. */
    public void initialize() { }
    public void release() { }
    public void restoreHairDyeMask(NativeImage p0) { }
    public boolean setAcneDetectionModelPaths(String p0, String p1) { return false; }
    public boolean setFaceData(NativeImage p0, Object p1, FeaturePoints p2, Object p3, Object p4) { return false; }
    public boolean setHairDyeLiveModelPaths(String p0) { fHairDyeLiveModelPaths = p0; return true; }
    public boolean setHairDyeModelPaths(String p0) { return false; }
    public void setInternalModelPaths(String p0, String p1, String p2) { }
    private String fHairDyeLiveModelPaths;
    private String fHairDyeModelPaths;
    public static class SetInternalModelPaths {
    }
}
