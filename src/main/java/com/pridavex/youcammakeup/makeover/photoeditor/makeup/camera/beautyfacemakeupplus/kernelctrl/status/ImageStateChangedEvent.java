package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.ImageInfo;

public class ImageStateChangedEvent {
    public ImageStateChangedEvent() { }
    public ImageStateChangedEvent(long p0, SessionState p1, ImageInfo p2, ActionDirection p3) { }
    public SessionState b() { return null; }
    public boolean e() { return false; }
    public SessionState getCurrentState() { return null; }
    public SessionState getNewState() { return null; }
    public SessionState getPreviousState() { return null; }
    public SessionState getSessionState() { return null; }
    public SessionState getState() { return null; }
    public boolean hasChanged() { return false; }
    public boolean hasSessionChanged() { return false; }
    public boolean hasUpdate() { return false; }
    public boolean isApplicable() { return false; }
    public boolean isChanged() { return false; }
    public boolean isHistoryChange() { return false; }
    public boolean isImageChanged() { return false; }
    public boolean isReady() { return false; }
    public boolean isReset() { return false; }
    public boolean isStateChanged() { return false; }
    public boolean shouldRefresh() { return false; }
    public static enum ActionDirection {
        APPLY, APPLY_AFTER_FACE_CHANGED, FACE_CHANGED;
    }
}
