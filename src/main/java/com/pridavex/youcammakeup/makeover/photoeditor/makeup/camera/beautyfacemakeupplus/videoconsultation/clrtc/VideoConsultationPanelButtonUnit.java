/*
 * Shows the video-consultation buttons inside a live makeup panel. `create` returns the do-nothing
 * `EMPTY` unit unless the type is not NONE and a messenger session is in use; otherwise it returns
 * an active unit tied to the panel's views and a message channel. The active unit picks one
 * checkout button per type and shows it only when `VideoConsultationUtility` finds a product for
 * the given guid. A host whose meeting cart mode is not 2 also gets a teaching button, and the
 * confirm button opens an enter or leave dialog that sends a `LookMessage`. Teaching mode flips
 * only when the matching ack comes back, and it is stored as a boolean extra on the activity's
 * intent, so every reader of that intent sees it. Call `setupButton` before the refresh methods,
 * because the refresh methods only act on the button it selected.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageChannel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.LookMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.Throttle;
import com.pf.common.utility.ViewUtils;

import ui.dialogs.AlertDialog;

public abstract class VideoConsultationPanelButtonUnit {
    /**
     * Used when no session is active: every action does nothing and every query returns false or
     * null, so callers can use it the same way as the active unit.
     */
    public static final VideoConsultationPanelButtonUnit EMPTY =
            new VideoConsultationPanelButtonUnit() {
                @Override
                public void setupButton(VideoConsultationPanelButtonUnit.Type type, View.OnClickListener onClickListener) {}

                @Override
                public void refreshLookDetailsButton(String lookGuid) {}

                @Override
                public void refreshAddToCartButton(String lookGuid) {}

                @Override
                public void refreshNoButton(String skinCareGuid) {

                }

                @Override
                public void show() {}

                @Override
                public void hide() {}

                @Override
                public boolean isHost() {
                    return false;
                }

                @Override
                public void unregisterListener() {}

                @Override
                public MeetingInfo getMeetingInfo() {
                    return null;
                }

                @Override
                public boolean isTeachingHost() {
                    return false;
                }

                @Override
                public boolean isTeachingGuest() {
                    return false;
                }

                @Override
                public boolean isTeachingMode() {
                    return false;
                }

                @Override
                public void showTeachIndicator() {}
            };

    /**
     * For example, NONE with a session gives `EMPTY`, and LOOK_DETAILS without a session gives
     * `EMPTY`. Only both conditions together build an active unit, and that unit registers on the
     * channel, so it needs `unregisterListener` later.
     */
    public static VideoConsultationPanelButtonUnit create(
            Type type, boolean useMessengerSession, LiveMakeupBaseFragment panel, MessageChannel messageChannel) {
        if (Type.NONE != type && useMessengerSession) {
            return new VideoConsultationPanelButtonUnit.ActivePanelButtonUnit(panel, messageChannel);
        }
        return VideoConsultationPanelButtonUnit.EMPTY;
    }

    public abstract void setupButton(
            VideoConsultationPanelButtonUnit.Type type, View.OnClickListener checkoutOnClickListener);

    public abstract void refreshLookDetailsButton(String lookGuid);

    public abstract void refreshAddToCartButton(String lookGuid);

    public abstract void refreshNoButton(String skinCareGuid);

    public abstract void show();

    public abstract void hide();

    public abstract boolean isHost();

    public abstract void unregisterListener();

    public abstract MeetingInfo getMeetingInfo();

    public abstract boolean isTeachingHost();

    public abstract boolean isTeachingGuest();

    public abstract boolean isTeachingMode();

    public abstract void showTeachIndicator();

    /**
     * The constructor checks that the panel has an activity and a created view, so it must run
     * after the panel's view exists.
     */
    private static class ActivePanelButtonUnit extends VideoConsultationPanelButtonUnit {
        private final LiveMakeupBaseFragment panel;
        private final Activity activity;
        private final View panelView;
        private final MessageChannel messenger;
        private final MeetingInfo meetingInfo;
        private final View lookDetailsButton;
        private final View addToCartButton;
        private final View teachingButton;
        private final ClickGuard clickWrapper;
        private final Throttle.PassGate throttle;
        private final View confirmButton;
        private final ViewUtils buttonGroup;
        /**
         * The single button that the refresh methods show or hide. It is null until `setupButton`
         * assigns it.
         */
        private View selectedButton;
        private final View teachIndicatorView;
        /**
         * Null until the teach indicator is first shown.
         */
        private ObjectAnimator teachIndicatorAnimator;

        /**
         * Only acks are handled. An ENTER ack turns teaching mode on, and a LEAVE ack turns it
         * off.
         */
        private final MessageHelper.MessageListener<LookMessage> messageListener = new MessageHelper.MessageListener<LookMessage>() {
            @Override
            public void onMessage(LookMessage msg) {

            }

            @Override
            public void onAck(LookMessage msg) {
                if (MessageHelper.Action.ENTER.ack.equals(msg.action)) {
                    enableTeachingMode();
                } else if (MessageHelper.Action.LEAVE.ack.equals(msg.action)) {
                    disableTeachingMode();
                }
                // Runs for every ack, even one matching neither action. This undoes the disable
                // done in `sendAction` once the other side has answered.
                confirmButton.setEnabled(true);
            }
        };

        private ActivePanelButtonUnit(
                LiveMakeupBaseFragment panel,
                MessageChannel messageChannel) {
            this.panel = panel;
            activity = Preconditions2.checkNotNull(this.panel.getActivity());
            clickWrapper =
                    activity instanceof BaseFragmentActivity
                            ? ((BaseFragmentActivity) activity).getClickGuard()
                            : new ClickGuard();

            throttle = ActivityUtils.newPassGate(activity);

            this.messenger = messageChannel;
            // Registration happens here, so the unit keeps receiving messages until
            // `unregisterListener` is called.
            this.messenger.register(LookMessage.class, messageListener);
            // Read once at construction. If the extra is absent, this is null, and `isHost` and
            // `isAddToCartAvailable` both return false.
            meetingInfo = activity.getIntent().getParcelableExtra("MEETING_INFO");

            panelView = Preconditions2.checkNotNull(panel.getView()).findViewById(R.id.videoConsultationPanelView);
            lookDetailsButton = panelView.findViewById(R.id.videoConsultationOpenPanelButton);
            addToCartButton = panelView.findViewById(R.id.videoConsultationAddToCartButton);
            teachingButton = panelView.findViewById(R.id.videoConsultationTeachButton);
            confirmButton = panelView.findViewById(R.id.videoConsultationConfirmButton);

            teachIndicatorView = panelView.findViewById(R.id.videoConsultationTeachMeButton);
            // Groups the three buttons that `setupButton` resets. The confirm button and the
            // indicator are not in this group.
            buttonGroup = ViewUtils.findViews(lookDetailsButton, addToCartButton, teachingButton);
        }

        @Override
        public void showTeachIndicator() {
            // Only a host whose panel is actually on screen sees the indicator.
            if (isHost() && panelView.isShown()) {
                if (activity.getIntent().getBooleanExtra("BUNDLE_KEY_SHOW_TEACH_MODE_INDICATOR", false)) {
                    // The extra is removed before animating, so a second call does nothing and the
                    // indicator plays at most once per intent.
                    activity.getIntent().removeExtra("BUNDLE_KEY_SHOW_TEACH_MODE_INDICATOR");
                    teachIndicatorView.setVisibility(View.VISIBLE);
                    startIndicatorAnimation();
                }
            }
        }

        @Override
        public void refreshLookDetailsButton(String lookGuid) {
            // The selected button is shown only if the utility has a look product for this guid;
            // otherwise it is hidden with GONE.
            setButtonVisible(VideoConsultationUtility.getCurrentInstance().getLookProduct(lookGuid) != null);
        }

        @Override
        public void refreshAddToCartButton(String lookGuid) {
            // The same rule as above, checked against the SKU product lookup.
            setButtonVisible(VideoConsultationUtility.getCurrentInstance().getSkuProduct(lookGuid) != null);
        }

        @Override
        public void refreshNoButton(String skinCareGuid) {
            setButtonVisible(VideoConsultationUtility.getCurrentInstance().getSkinCareProduct(skinCareGuid) != null);
        }

        /**
         * Does nothing while no button has been selected.
         */
        private void setButtonVisible(boolean visibility) {
            if (selectedButton != null) {
                selectedButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setupButton(
                VideoConsultationPanelButtonUnit.Type type, View.OnClickListener checkoutOnClickListener) {
            buttonGroup.reset();
            switch (type) {
                case LOOK_DETAILS:
                    selectedButton = lookDetailsButton;
                    break;
                case ADD_TO_CART: {
                    // A host without cart mode 2 gets no add-to-cart button, because the teaching
                    // button takes its role.
                    if (isHost() && !isAddToCartAvailable()) {
                        // teaching mode
                        break;
                    }
                    selectedButton = addToCartButton;
                    break;
                }
                default:
                    break;
            }
            // For example, a host with cart mode 1 gets a visible teaching button, a dialog
            // handler on the confirm button, and an activated state synced from the intent flag.
            // Guests, and hosts with cart mode 2, skip all of this.
            if (isHost() && !isAddToCartAvailable()) {
                //Host can use teach button
                teachingButton.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(clickWrapper.wrap(new TeachingButtonClickListener()));
                setTeachingActivated(isTeachingMode());
            }
            // A null listener leaves the button's existing click handler in place.
            if (selectedButton != null && checkoutOnClickListener != null) {
                selectedButton.setOnClickListener(clickWrapper.wrap(checkoutOnClickListener));
            }
        }

        @Override
        public void show() {
            panelView.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            // INVISIBLE keeps the panel's layout space, unlike GONE.
            panelView.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean isHost() {
            MeetingInfo meetingInfo = getMeetingInfo();
            return meetingInfo != null && meetingInfo.host;
        }

        @Override
        public void unregisterListener() {
            messenger.unregister(LookMessage.class, messageListener);
        }

        @Override
        public MeetingInfo getMeetingInfo() {
            return meetingInfo;
        }

        public boolean isAddToCartAvailable() {
            // Only cart mode 2 counts as add-to-cart being available; any other value, or missing
            // meeting info, returns false.
            return meetingInfo != null && meetingInfo.cartMode == 2;
        }

        @Override
        public boolean isTeachingHost() {
            return isTeachingMode() && isHost();
        }

        @Override
        public boolean isTeachingGuest() {
            return isTeachingMode() && !isHost();
        }

        @Override
        public boolean isTeachingMode() {
            // Read from the intent on every call, so it reflects the latest ENTER or LEAVE ack.
            return activity.getIntent().getBooleanExtra("BUNDLE_KEY_IS_TEACHING_MODE", false);
        }

        private void setTeachingActivated(boolean activated) {
            teachingButton.setActivated(activated);
        }

        private void enableTeachingMode() {
            activity.getIntent().putExtra("BUNDLE_KEY_IS_TEACHING_MODE", true);
            setTeachingActivated(true);
        }

        private void disableTeachingMode() {
            // Removing the extra reads back as false, because `isTeachingMode` defaults to false.
            activity.getIntent().removeExtra("BUNDLE_KEY_IS_TEACHING_MODE");
            setTeachingActivated(false);
        }

        private class TeachingButtonClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // The throttle drops rapid repeat taps. While a call is active, no dialog opens at
                // all.
                if (!throttle.pass() || isMeetingActive()) {
                    return;
                }
                // The dialog offers the opposite of the teaching button's current activated state:
                // entering if it is off, leaving if it is on.
                boolean isActivated = !teachingButton.isActivated();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).useDefaultStyle();
                if (isActivated) {
                    builder
                            .setNegativeButton(R.string.cancel, TeachingButtonClickListener::dismissEnterDialog)
                            .setPositiveButton(R.string.videoConsultation_startTeaching, this::onEnterConfirmed)
                            .setMessage(R.string.videoConsultation_enterTeachingMode);
                } else {
                    builder
                            .setNegativeButton(R.string.cancel, TeachingButtonClickListener::dismissLeaveDialog)
                            .setPositiveButton(R.string.button_ok, this::onLeaveConfirmed)
                            .setMessage(R.string.videoConsultation_leaveTeachingMode);
                }
                builder.create().show();
            }

            private static void dismissEnterDialog(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }

            /**
             * Only sends the request. The button's activated state changes later, when the ENTER
             * ack arrives.
             */
            private void onEnterConfirmed(DialogInterface dialogInterface, int i) {
                sendAction(MessageHelper.Action.ENTER);
            }

            private static void dismissLeaveDialog(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }

            private void onLeaveConfirmed(DialogInterface dialogInterface, int i) {
                sendAction(MessageHelper.Action.LEAVE);
            }

            /**
             * Returns false when the channel has no UI attached.
             */
            private boolean isMeetingActive() {
                VideoConsultBaseUI videoConsultBaseUI = messenger.getUi();
                return videoConsultBaseUI != null && videoConsultBaseUI.isCallActive();
            }

            private void sendAction(MessageHelper.Action action) {
                // The confirm button stays disabled until an ack arrives or the send fails, which
                // blocks a second request in between.
                confirmButton.setEnabled(false);
                String lookGuid = panel.getLookGuid();
                // Panels that are not a `CameraBasePanel` send an empty SKU guid.
                String skuGuid =
                        panel instanceof CameraBasePanel ? ((CameraBasePanel) panel).getSkuGuid() : "";
                FutureUtils.addCallback(
                        messenger.send(MessageHelper.buildLookMessage(action, skuGuid, lookGuid)),
                        new FutureCallback2<Void>() {
                            @Override
                            public void onSuccess(Void result) {}

                            @Override
                            public void onFailure(Throwable t) {
                                confirmButton.setEnabled(true);
                            }
                        });
            }
        }

        /**
         * Does nothing if no animation was ever started. Removing the listeners detaches the end
         * callback from the finished animator.
         */
        private void cancelIndicatorAnimation() {
            if (teachIndicatorAnimator != null) {
                teachIndicatorAnimator.cancel();
                teachIndicatorAnimator.removeAllListeners();
            }
        }

        private void startIndicatorAnimation() {
            // The indicator moves from its current Y translation down by the dimension offset,
            // then back.
            float orgValue = teachIndicatorView.getTranslationY();
            float offset = ResourceUtils.getDimension(R.dimen.t1_view);
            teachIndicatorAnimator =
                    ObjectAnimator.ofFloat(teachIndicatorView, View.TRANSLATION_Y, orgValue, orgValue + offset);
            // Six repeats in REVERSE mode give seven 500 ms passes, about 3.5 s in total. The last
            // pass ends at the offset position, and the end listener then hides the view.
            teachIndicatorAnimator.setRepeatCount(3 * 2);
            teachIndicatorAnimator.setRepeatMode(ValueAnimator.REVERSE);
            teachIndicatorAnimator.setDuration(500);
            teachIndicatorAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            teachIndicatorView.setVisibility(View.GONE);
                            cancelIndicatorAnimation();
                        }
                    });
            teachIndicatorAnimator.start();
        }

    }

    /**
     * NO_BUTTON and NONE both leave `setupButton` without choosing a button. NONE also makes
     * `create` return `EMPTY`.
     */
    public enum Type {
        LOOK_DETAILS,
        ADD_TO_CART,
        NO_BUTTON,
        NONE;
    }
}
