package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.ImageInfo;

public class ImageStateChangedEvent {
    private final long imageId;
    private final SessionState state;
    private final ImageInfo info;
    private final ActionDirection direction;
    public ImageStateChangedEvent() { this(-1L, null, null, ActionDirection.APPLY); }
    /** The image whose state changed, its new session state and which way it changed. */
    public ImageStateChangedEvent(long imageId, SessionState state, ImageInfo info, ActionDirection direction) { this.imageId = imageId; this.state = state; this.info = info; this.direction = direction; }
    public long getImageId() { return imageId; }
    public ImageInfo getImageInfo() { return info; }
    public ActionDirection d() { return direction; }
    public SessionState b() { return state; }
    public boolean e() { return false; }
    public SessionState getCurrentState() { return state; }
    public SessionState getNewState() { return state; }
    public SessionState getPreviousState() { return null; }
    public SessionState getSessionState() { return state; }
    public SessionState getState() { return state; }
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
