/*
 * Combines disposable tracking, activity access, session creation and click guarding into one host
 * contract. Each busy-indicator helper routes to showBusyIndicator.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SessionFactory;
import com.pf.common.utility.ClickGuard;

public interface ActivityHost extends DisposableManager, ActivityProvider, SessionFactory, ClickGuard.ClickGuardProvider {

    boolean postToUi(Runnable runnable);

    /** A busy session over the screen, shown after the delay. */
    Session showBusyIndicator(long delayMillis, int priority);

    Session getSession();

    /**
     * Shows the indicator at once with priority 0.
     */
    default Session createViewSession() {
        return showBusyIndicator(0L, 0);
    }

    default Session showProgressSession(long delayMillis, int priority) {
        return showBusyIndicator(delayMillis, priority);
    }

    default Session startBusy(long delayMillis, int priority) {
        return showBusyIndicator(delayMillis, priority);
    }

    /**
     * The int delay widens to long before the call, so all four helpers behave the same for equal
     * values.
     */
    default Session a(int delayMillis, int priority) {
        return showBusyIndicator(delayMillis, priority);
    }
}
