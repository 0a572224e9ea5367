package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel;

/**
 * Exposes only whether a panel toggle is currently active.
 */
public interface PanelToggle {

    /**
     * The indicator for state of panel toggle.
     *
     * @return True if it is active; false otherwise.
     */
    boolean isActive();
}
