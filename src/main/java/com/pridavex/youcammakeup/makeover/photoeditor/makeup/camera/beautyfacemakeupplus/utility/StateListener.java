/*
 * A listener interface with three callbacks: prepare, activate and release.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

public interface StateListener {
    void prepare();

    void activate();

    void release();
}
