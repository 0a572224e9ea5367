/*
 * Builds ActionHandlers that show and hide a busy indicator, either on an editing-session panel or
 * on a BaseFragmentActivity. forPanel, forActivity and forEditView each return a builder; the
 * caller sets the session id and priority and calls build. Panel handlers begin a busy-session
 * task on run and call resolveTemplate on cancel. Activity handlers fetch the activity through a
 * Callable at each run or cancel, then show or hide its busy indicator. NO_OP is one shared
 * handler that does nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.ExceptionUtils;

import java.util.concurrent.Callable;

public class WorkUnits {
    public static final ActionHandler NO_OP = new WorkUnits.NoOpActionHandler();

    public WorkUnits() {
    }

    public static WorkUnits.ActionBuilder forPanel(EditingSessionPanel.LegacySessionPanel panel) {
        return new WorkUnits.ActionBuilder.PanelActionBuilder(Preconditions2.checkNotNull(panel));
    }

    /**
     * The activity is captured once, so the handler always targets this same activity object.
     */
    public static WorkUnits.ActionBuilder forActivity(final BaseFragmentActivity activity) {
        return new WorkUnits.ActionBuilder.CallableActionBuilder(new Callable<BaseFragmentActivity>() {
            @Override
            public BaseFragmentActivity call() throws Exception {
                return activity;
            }
        });
    }

    /**
     * Asks the host for its activity on every run or cancel rather than once, so the handler
     * follows whatever activity the host holds at that time.
     */
    public static WorkUnits.ActionBuilder forEditView(final EditViewActivity.EditViewHost host) {
        return new WorkUnits.ActionBuilder.CallableActionBuilder(new Callable<BaseFragmentActivity>() {
            @Override
            public BaseFragmentActivity call() throws Exception {
                return (BaseFragmentActivity) host.getActivity();
            }
        });
    }

    public static class NoOpActionHandler implements ActionHandler {
        public NoOpActionHandler() {
        }

        @Override
        public void run() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Copies priority and session id from the builder when constructed, so setter calls on the
     * builder after build do not change this handler.
     */
    private abstract static class ActivityActionHandler implements ActionHandler {
        private final Callable<BaseFragmentActivity> activitySupplier;
        final int priority;
        final long sessionId;

        ActivityActionHandler(WorkUnits.ActionBuilder.CallableActionBuilder builder) {
            this.activitySupplier = builder.activitySupplier;
            this.priority = builder.priority;
            this.sessionId = builder.sessionId;
        }

        @Override
        public void run() {
            // If no activity comes back from the supplier, run does nothing; cancel behaves the
            // same way.
            BaseFragmentActivity activity = ExceptionUtils.callOrNull(this.activitySupplier);
            if (activity != null) {
                this.runOn(activity);
            }

        }

        @Override
        public void cancel() {
            BaseFragmentActivity activity = ExceptionUtils.callOrNull(this.activitySupplier);
            if (activity != null) {
                this.cancelOn(activity);
            }

        }

        abstract void runOn(BaseFragmentActivity activity);

        abstract void cancelOn(BaseFragmentActivity activity);

        private static class ActivityActionImpl extends ActivityActionHandler {
            ActivityActionImpl(WorkUnits.ActionBuilder.CallableActionBuilder builder) {
                super(builder);
            }

            @Override
            void runOn(BaseFragmentActivity activity) {
                activity.showBusyIndicator(this.sessionId, this.priority);
            }

            @Override
            void cancelOn(BaseFragmentActivity activity) {
                activity.hideBusyIndicator();
            }
        }
    }

    public abstract static class ActionBuilder {
        /**
         * Both stay zero when their setters are never called, and zero is then what the handlers
         * pass on.
         */
        int priority;
        long sessionId;

        public ActionBuilder() {
        }

        public WorkUnits.ActionBuilder setSessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public WorkUnits.ActionBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /** Text (string resource) of the busy indicator the action shows. */
        int messageResId;
        /** The busy indicator shows only after this delay. */
        long delayMillis;

        public WorkUnits.ActionBuilder setMessage(int stringResId) {
            this.messageResId = stringResId;
            return this;
        }

        public WorkUnits.ActionBuilder setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public abstract ActionHandler build();

        private static class PanelActionBuilder extends WorkUnits.ActionBuilder {
            private final EditingSessionPanel.LegacySessionPanel panel;

            private PanelActionBuilder(EditingSessionPanel.LegacySessionPanel panel) {
                this.panel = panel;
            }

            @Override
            public ActionHandler build() {
                // Unlike the activity handler, this reads sessionId and priority from the builder
                // each time run is called, so builder changes made after build still take effect.
                return new ActionHandler() {
                    @Override
                    public void run() {
                        // Each run creates a new busy session on the panel and starts it as a
                        // task.
                        PanelActionBuilder.this.panel.beginTask(PanelActionBuilder.this.panel.createBusySession(PanelActionBuilder.this.sessionId, PanelActionBuilder.this.priority));
                    }

                    @Override
                    public void cancel() {
                        // Cancel calls resolveTemplate on the panel; the handler keeps no
                        // reference to the busy session that run created.
                        PanelActionBuilder.this.panel.resolveTemplate();
                    }
                };
            }
        }

        private static class CallableActionBuilder extends WorkUnits.ActionBuilder {
            private final Callable<BaseFragmentActivity> activitySupplier;

            private CallableActionBuilder(Callable<BaseFragmentActivity> activitySupplier) {
                this.activitySupplier = activitySupplier;
            }

            @Override
            public ActionHandler build() {
                // Each build creates a new handler over the same activity supplier.
                return new ActivityActionHandler.ActivityActionImpl(this);
            }
        }
    }
}
