package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.ImageInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.FineTuneToolBar;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.BiFunction;

/**
 * The edit history of one image: a list of session states with the current position, for undo and
 * redo. Dump files of the states go to the session folder named by the kind ("_global", "_local").
 */
public class ImageStateEntry {
    private final long imageId;
    private final String sessionDirectory;
    private final List<SessionState> history = new ArrayList<>();
    private int index = -1;

    public ImageStateEntry() {
        this(-1L, "_global");
    }

    public ImageStateEntry(long imageId, String sessionKind) {
        this.imageId = imageId;
        this.sessionDirectory = Globals.getWorkingDirectory() + "/session" + sessionKind;
    }

    public synchronized boolean canUndo() { return index > 0; }
    public synchronized boolean canRedo() { return index >= 0 && index < history.size() - 1; }
    public synchronized SessionState getCurrentState() { return index < 0 ? null : history.get(index); }
    /** Steps back one history state (nothing when there is none to go back to). */
    public synchronized void undo() { if (canUndo()) { index--; } }
    public SessionState getCurrent() {
        return getCurrentState();
    }

    public SessionState getSessionState() {
        return getCurrentState();
    }

    public SessionState getCurrentSession() {
        return getCurrentState();
    }

    public synchronized SessionState getOriginalState() { return history.isEmpty() ? null : history.get(0); }
    public ImageInfo getImageInfo() {
        return null;
    }

    public String getSessionDirectory() {
        return sessionDirectory;
    }

    /** The current state, whose image is the cached source (null when there is no state yet). */
    public SessionState getCache() {
        return getCurrentState();
    }

    public boolean isBusy() {
        return false;
    }

    public ImageStateInfo getStateInfo() {
        SessionState current = getCurrentState();
        return current == null ? null : current.getImageStateInfo();
    }

    public ImageStateChangedEvent loadImageStateChangedEvent() {
        return new ImageStateChangedEvent(imageId, getCurrentState(), getImageInfo(), ImageStateChangedEvent.ActionDirection.APPLY);
    }

    /** Starts the history from a state read back from an older session. */
    public Boolean loadSession(ImageStateInfo info, ViewEngineImage image, FineTuneToolBar.FineTuneTabType tab) {
        return save(info, image, tab);
    }

    public boolean save(ImageStateInfo info, ViewEngineImage image, FineTuneToolBar.FineTuneTabType tab) {
        return save(info, image, tab, null);
    }

    /**
     * Adds a state after the current one, dropping any redo steps. When sameSession says the new
     * state continues the current one, it replaces the current state instead.
     */
    public synchronized boolean save(ImageStateInfo info, ViewEngineImage image, FineTuneToolBar.FineTuneTabType tab,
                                     BiFunction<ImageStateInfo, ImageStateInfo, Boolean> sameSession) {
        try {
            SessionState current = getCurrentState();
            boolean replace = current != null && sameSession != null && index > 0
                    && Boolean.TRUE.equals(sameSession.apply(current.getImageStateInfo(), info));
            while (history.size() > index + 1) {
                history.remove(history.size() - 1);
            }
            if (replace) {
                history.remove(index--);
                current = getCurrentState();
            }
            history.add(SessionState.builder().entry(this).count(history.size()).imageStateInfo(info)
                    .viewEngineImage(image).previousState(current).fineTuneTabType(tab).build());
            index = history.size() - 1;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void release() {
        history.clear();
        index = -1;
    }
}
