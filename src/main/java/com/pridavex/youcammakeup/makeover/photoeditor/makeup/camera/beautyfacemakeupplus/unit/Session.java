/*
 * A closeable session whose close throws no checked exception. Also holds a holder that keeps at
 * most one open session, and a no-op NONE.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import com.pf.common.utility.Log;

public interface Session extends AutoCloseable {
    @Override
    void close();

    final class SessionHolder implements Session {
        private Session session;

        public SessionHolder() {
        }

        public void setSession(Session session) {
            // Setting a session while one is open only logs a warning; the earlier session is
            // replaced without being closed.
            if (this.isOpen()) {
                Log.w("BusySession#Holder", "[set]", new IllegalStateException("Previous session is not closed."));
            }

            this.session = session;
        }

        public boolean isOpen() {
            return this.session != null;
        }

        @Override
        public void close() {
            // Closing twice is harmless, because the second call finds no session and does
            // nothing.
            if (this.isOpen()) {
                this.session.close();
                this.session = null;
            }
        }
    }

    Session NONE = new Session() {
        @Override
        public void close() {
        }
    };
}
