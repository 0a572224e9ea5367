package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.ImageInfo;

/**
 * Tells the panels that the state of an image changed: the image, the session state it now has,
 * and which way it changed. The state changed when the sender put one in; an event without a
 * state (the history has none) tells the panels to reset.
 */
public class ImageStateChangedEvent {
    private final long imageId;
    private final SessionState state;
    private final ImageInfo info;
    private final ActionDirection direction;
    public ImageStateChangedEvent() {
        this(-1L, null, null, ActionDirection.APPLY);
    }

    /** The image whose state changed, its new session state and which way it changed. */
    public ImageStateChangedEvent(long imageId, SessionState state, ImageInfo info, ActionDirection direction) {
        this.imageId = imageId;
        this.state = state;
        this.info = info;
        this.direction = direction;
    }

    public long getImageId() {
        return imageId;
    }

    public ImageInfo getImageInfo() {
        return info;
    }

    public ActionDirection d() {
        return direction;
    }

    public SessionState b() {
        return state;
    }

    /** Whether the event brings a new state to restore (the panels' several names for it point here). */
    public boolean e() {
        return state != null;
    }

    public SessionState getCurrentState() {
        return state;
    }

    public SessionState getNewState() {
        return state;
    }

    /** The sender puts in only the new state, so there is no previous one to compare with. */
    public SessionState getPreviousState() {
        return null;
    }

    public SessionState getSessionState() {
        return state;
    }

    public SessionState getState() {
        return state;
    }

    public boolean hasChanged() {
        return e();
    }

    public boolean hasSessionChanged() {
        return e();
    }

    public boolean hasUpdate() {
        return e();
    }

    public boolean isApplicable() {
        return e();
    }

    public boolean isChanged() {
        return e();
    }

    public boolean isHistoryChange() {
        return e();
    }

    public boolean isImageChanged() {
        return e();
    }

    public boolean isReady() {
        return e();
    }

    /** No state: the image is back to having no edit history. */
    public boolean isReset() {
        return state == null;
    }

    public boolean isStateChanged() {
        return e();
    }

    public boolean shouldRefresh() {
        return e();
    }

    public static enum ActionDirection {
        APPLY, APPLY_AFTER_FACE_CHANGED, FACE_CHANGED;
    }
}
