package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.pattern;

/**
 * The hair dye pattern list; the hair panels only need the kinds of its rows.
 */
public final class PatternAdapter {
    private PatternAdapter() {
    }

    /** Kind of a row of the hair dye pattern list: the "none" row or a dye pattern. */
    public enum ItemType {
        NONE, PATTERN
    }
}
