package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SessionFactory;
import com.pf.common.utility.ClickGuard;

/**
 * Groups the services a screen offers to its helpers, plus posting work to the UI thread.
 */
public interface ActivityHost extends DisposableManager, ActivityProvider, SessionFactory, ClickGuard.ClickGuardProvider {

    /**
     * The boolean reports whether the runnable was accepted.
     */
    boolean postToUi(Runnable runnable);
}
