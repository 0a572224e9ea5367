/*
 * Lets a subclass run a callback when the current thread ends with an uncaught exception.
 * armCrashGuard installs a handler that logs, runs the armed callback at most once and then
 * delegates to the previous handler. Disarming replaces the callback with a no-op but leaves the
 * handler installed. finish, onDestroy and onPause while finishing all disarm the guard.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.google.common.util.concurrent.Runnables;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pf.common.utility.Log;

public abstract class ExceptionHandlerActivity extends BaseFragmentActivity {

    private CrashGuard crashGuard;

    public static class CrashGuard {
        private Runnable onTerminate = Runnables.doNothing();

        /**
         * The handler it captures belongs to the constructing thread, so a guard must be built on
         * the thread it guards. Each new guard chains onto the handler already installed,
         * including earlier guards.
         */
        public CrashGuard(Runnable onTerminate) {
            this.onTerminate = (onTerminate != null) ? onTerminate : Runnables.doNothing();

            // Intercept uncaught exceptions and run the armed callback before the previous handler
            final Thread thread = Thread.currentThread();
            final Thread.UncaughtExceptionHandler previousHandler = thread.getUncaughtExceptionHandler();
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    Log.e("UnexpectedTerminationHelper", "thread=" + thread, ex);

                    final Runnable r = CrashGuard.this.onTerminate;
                    // Disarming before the run means a second uncaught exception, even one thrown
                    // from inside the callback, finds only a no-op.
                    disarm();   // prevent potential dead loop caused by exception in onTerminate.run
                    try {
                        r.run();
                    } catch (Exception e) {
                        // prevent exception in r.run()
                    }

                    // Delegating keeps whatever crash behaviour was in place before the guard.
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, ex);
                    }
                }
            });
        }

        public void disarm() {
            this.onTerminate = Runnables.doNothing();
        }
    }

    /**
     * The previous guard is disarmed first, and its handler stays in the chain, where it only logs
     * and delegates.
     */
    protected final void armCrashGuard(Runnable onTerminate) {
        disarmCrashGuard();
        crashGuard = new CrashGuard(onTerminate);
    }

    protected final void disarmCrashGuard() {
        if (crashGuard != null) {
            crashGuard.disarm();
        }
    }

    @Override
    protected void onPause() {
        // A pause that is not followed by finishing keeps the guard armed.
        if (isFinishing()) {
            disarmCrashGuard();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        disarmCrashGuard();
        super.onDestroy();
    }

    @Override
    public void finish() {
        disarmCrashGuard();
        super.finish();
    }

}
