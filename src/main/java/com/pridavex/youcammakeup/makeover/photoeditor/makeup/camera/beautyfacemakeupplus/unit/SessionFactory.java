/*
 * Creates sessions for an operation id and priority; unless overridden, openSession just delegates
 * to newSession.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

public interface SessionFactory {
    Session newSession(long opId, int priority);

    Session emptySession();

    default Session openSession(long opId, int priority) {
        return newSession(opId, priority);
    }
}
