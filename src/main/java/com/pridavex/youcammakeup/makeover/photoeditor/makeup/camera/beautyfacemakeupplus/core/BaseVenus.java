package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import com.cyberlink.youcammakeup.jniproxy.StringVector;

public class BaseVenus {
    public boolean getAcneDetectionModelVersion(StringVector p0) { return false; }
    public boolean getHairColorModelVersion(StringVector p0) { return false; }
    public int getInternalModelVersion(StringVector p0) { return 0; }
    public int getMakeupImageProgress() { return 0; }
    public boolean resetMakeupImageProgress() { return false; }
    public void resetState() { }
    public boolean setAcneDetectionModelPaths(String p0, String p1) { return false; }
    public Object setHairDyeLiveModelPaths(String p0) { return null; }
    public boolean setHairDyeModelPaths(String p0) { return false; }
    public void setInternalModelPaths(String p0, String p1, String p2) { }
    public static class SetInternalModelPaths {
    }
}
