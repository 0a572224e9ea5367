/*
 * Shows a call screen for video consultation: an outgoing call, an incoming call, a busy notice or
 * a call-back-later choice, with a looping tone or vibration while it is up. PhoneCallPanelBuilder
 * gathers the settings and listeners, and build() makes a PanelController and a Panel to display
 * it. On Android 8.0+ an incoming call uses ReceivePanelFragment; every other case uses
 * PhoneCallDialog. When its view is created, either one hands the view to the controller's
 * bindView. The controller registers a ringer-mode receiver as soon as it is built and frees it in
 * dismissPanel, so each built panel must be dismissed to stop its sound and unregister the
 * receiver.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.clrtc.rtc.RTCAudioManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseDialogFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.AppContext;
import com.pf.common.android.DebugUtils;
import com.pf.common.base.Preconditions2;
import com.pf.common.glide.transformation.BlurTransformation;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import ui.dialogs.BaseDialog;
import ui.utility.WindowUtils;

import java.lang.ref.WeakReference;

public class PhoneCallPanelDialog implements PhoneCallPanel {
    private static final String TAG = "PhoneCallPanelDialog";
    /**
     * Suffixes added by the subtitle animation, one per animated value. Each is padded to three
     * characters so the text width stays the same as the dots change.
     */
    private static final String[] LOADING_DOTS = {".  ", ".. ", "..."};

    /**
     * Owns the bound views, the listeners, the animation and the sound for this panel, and is
     * shared with the Panel that displays it.
     */
    private final PanelController panelController;
    /**
     * Either a dialog or a dialog fragment, picked in the constructor. After construction it is
     * never null.
     */
    private final Panel panel;

    /**
     * A panel whose four methods do nothing, for callers that need a PhoneCallPanel but have no
     * screen to show.
     */
    @NonNull
    public static final PhoneCallPanel NO_OP_LISTENER = new PhoneCallPanel() {
        @Override
        public void show() {
        }

        @Override
        public void showDebugMessage(String message) {
        }

        @Override
        public void dismiss() {
        }

        @Override
        public void onCallEnded() {
        }
    };

    /**
     * Built only through PhoneCallPanelBuilder.build(). Making the controller registers the ringer
     * receiver, so sound handling begins here, before show() is called.
     */
    private PhoneCallPanelDialog(@NonNull PhoneCallPanelBuilder builder) {
        panelController = new PanelController(builder);
        if (builder.callType == DialogType.RECEIVE_PANEL &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // on Android 8.0+ the receive panel is shown as a fragment
            ReceivePanelFragment fragment = new ReceivePanelFragment(panelController);
            Bundle extras = new Bundle();
            extras.putInt(ReceivePanelFragment.PARAM_LAYOUT_ID, builder.layoutId);
            fragment.setArguments(extras);
            panel = fragment;
        } else {
            // Every other case, including an incoming call below Android 8.0, uses a plain dialog.
            panel = new PhoneCallDialog(builder.activity, builder.layoutId);
        }
    }

    @Override
    public void show() {
        if (panel != null) {
            panel.show();
        }
    }

    @Override
    public void dismiss() {
        if (panel != null) {
            panel.dismiss();
        }
    }

    /**
     * Does nothing outside debug mode. runOnUiThread lets callers on any thread append text to the
     * debug TextView.
     */
    @Override
    public void showDebugMessage(String message) {
        if (!DebugUtils.isDebugMode()) {
            return;
        }
        panelController.activity.runOnUiThread(() -> logDebugMessage(message));
    }

    private void logDebugMessage(String message) {
        panelController.showDebugMessage(message);
    }

    /**
     * Static so it can run inside a UI-thread lambda with only the controller. For every panel
     * type the subtitle switches to the animated "connected" text, and a bound receive layout also
     * hides its call controls.
     */
    private static void refreshPanel(PanelController controller) {
        controller.hideReceiveControls();
    }

    /**
     * Posted to the UI thread because hideReceiveControls touches views.
     */
    @Override
    public void onCallEnded() {
        panelController.activity.runOnUiThread(()-> refreshPanel(panelController));
    }

    /**
     * Reads the system "vibrate_when_ringing" setting. A missing value counts as 0, so vibration
     * is off unless the setting is exactly 1.
     */
    private static boolean isVibrateWhenRinging(final ContentResolver resolver) {
        return Settings.System.getInt(resolver, "vibrate_when_ringing", 0) == 1;
    }

    /**
     * The shared display contract that lets the outer class treat the dialog and the fragment
     * alike.
     */
    private interface Panel {
        void show();

        void dismiss();
    }

    /**
     * Fails fast with the panel type in the message when the layout lacks a view this type needs.
     * The exception thrown is whatever ExceptionUtils.propagate returns for the wrapped Throwable.
     */
    private static void requireNonNullViews(@NonNull DialogType callType, @Nullable View... allViews) {
        for (View view : allViews) {
            if (view == null) {
                throw ExceptionUtils.propagate(new Throwable("These views in " + callType + " should not be null"));
            }
        }
    }

    /**
     * The four panel kinds. bindView picks a binding method by kind, and the ringer receiver picks
     * a sound by kind. panelType is only used in log lines.
     */
    private enum DialogType {
        CALL_PANEL("CALL_PANEL"),
        RECEIVE_PANEL("RECEIVE_PANEL"),
        CALL_BACK_LATER("CALL_BACK_LATER"),
        ALL_BA_BUSY_PANEL("ALL_BA_BUSY_PANEL");

        private final String panelType;

        DialogType(String panelType) {
            this.panelType = panelType;
        }

        public String getPanelType() {
            return panelType;
        }
    }

    /**
     * Inner (non-static) class, so it reaches the outer panelController directly.
     */
    private class PhoneCallDialog extends BaseDialog implements Panel {
        public PhoneCallDialog(@NonNull Activity activity, @LayoutRes int layoutResId) {
            super(activity, layoutResId);
        }

        /**
         * Stopping the dialog also stops the dots animation, the tone and vibration, and
         * unregisters the ringer receiver. A dialog that goes away for any reason therefore leaves
         * no sound behind.
         */
        @Override
        protected void onStop() {
            super.onStop();
            panelController.dismissPanel();
        }

        @Override
        public void onAttachedToWindow() {
            WindowUtils.applyWindowFlags(getWindow());
        }

        /**
         * The content view exists only after super.onCreate, so binding has to follow it. With
         * setCancelable(false), back press and outside taps do not close the panel; only the
         * listeners or dismiss() can.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            panelController.bindView(getContentView());
            setCancelable(false);
        }
    }

    @SuppressLint("ValidFragment")
    public static class ReceivePanelFragment extends BaseDialogFragment implements Panel {
        private static final String PARAM_LAYOUT_ID = "PARAM_LAYOUT_ID";

        private View contentView;
        /**
         * Held weakly. If the controller has been collected, get() returns null and show, dismiss
         * and the show runnable return without doing anything.
         */
        private final WeakReference<PanelController> controllerRef;
        ReceivePanelFragment(final PanelController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        /** The fragment manager restores the panel through this one after the activity is recreated; it has no controller. */
        public ReceivePanelFragment() {
            this(null);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout id must have been put in the arguments by the outer constructor. A
            // fragment without arguments fails here.
            Bundle args = Preconditions2.checkNotNull(getArguments());
            int layoutId = args.getInt(PARAM_LAYOUT_ID);
            final PanelController controller = controllerRef.get();
            contentView = inflater.inflate(layoutId, container, false);
            if (controller != null) {
                controller.bindView(contentView);
            } else {
                // A panel restored without its controller has lost its call and buttons, so it closes.
                dismissAllowingStateLoss();
            }
            setCancelable(false);
            return contentView;
        }

        /**
         * Does nothing when the controller is gone or PermissionChecker does not pass for the
         * activity. After onSaveInstanceState a fragment transaction commit throws
         * IllegalStateException, so in that state the show is handed to the activity's
         * addBackPressAction instead of running now.
         */
        @Override
        public void show() {
            final PanelController controller = controllerRef.get();
            if (controller == null || !PermissionChecker.with(controller.activity).pass()) {
                return;
            }
            if (controller.activity.getSupportFragmentManager().isStateSaved()) {
                controller.activity.addBackPressAction(showRunnable);
            } else {
                showRunnable.run();
            }
        }

        /**
         * A field rather than inline code, so the same work can run now or be queued on the
         * activity.
         */
        private final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                final PanelController controller = controllerRef.get();
                if (controller == null) {
                    return;
                }
                FragmentTransaction ft = controller.activity.getSupportFragmentManager().beginTransaction();
                // Removes any earlier panel with the same tag in the same transaction, so at most
                // one "RingPanelFragment" is left showing.
                Fragment prev = controller.activity.getSupportFragmentManager().findFragmentByTag("RingPanelFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                // DialogFragment.show(ft, tag) adds this fragment with the tag and commits the
                // transaction that already holds the removal and the back-stack entry.
                show(ft, "RingPanelFragment");
            }
        };

        /**
         * The fragment is removed only when permissions pass, which mirrors the check in show().
         * The controller's sound and receiver cleanup runs whenever a controller exists, even if
         * the fragment stays.
         */
        @Override
        public void dismiss() {
            final PanelController controller = controllerRef.get();
            if (controller != null && PermissionChecker.with(controller.activity).pass()) {
                super.dismiss();
            }
            if (controller != null) {
                controller.dismissPanel();
            }
        }

        /**
         * Window flags go on the hosting activity's window, which must exist by onActivityCreated.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            WindowUtils.applyActivityWindowFlags(Preconditions2.checkNotNull(getActivity()));
        }
    }

    /**
     * Inner class, so it can be built before either Panel exists and later given whichever content
     * view is inflated. View fields not used by the current DialogType stay null.
     */
    private class PanelController {
        private final @NonNull BaseFragmentActivity activity;
        private final DialogType dialogType;
        private final String displayName;
        private final String statusText;
        private final boolean showCallBack;
        private final boolean isBusy;
        private final boolean showLater;
        private final View.OnClickListener cancelListener;
        private final View.OnClickListener laterListener;
        /**
         * Filled from the builder's primary listener. It is wired only in the call-back-later
         * layout, to the later button.
         */
        private final View.OnClickListener hangUpListener;
        private final View.OnClickListener callBackListener;
        private final View.OnClickListener pocListener;
        /**
         * May be null. Then the ringer receiver ignores every broadcast and no tone or vibration
         * is ever started.
         */
        private final RTCAudioManager audioManager;
        private final VideoConsultationUtility.POCBrand brand;
        private View bottomRow;
        private View actionRow;
        private View acceptButton;
        private View declineButton;
        private View receiveContainer;
        private TextView nameText;
        private TextView subtitleText;
        private TextView debugText;
        private TextView laterButton;
        private TextView callBackButton;
        private TextView pocButton;
        private ImageView brandImage;
        private ImageView avatarImage;
        private ImageView backgroundImage;
        private ValueAnimator dotsAnimator;
        private Vibrator vibrator;
        private RingerModeReceiver ringerReceiver;
        private MediaPlayer ringtoneMediaPlayer;

        /**
         * Copies the builder's values, which stay fixed for the panel's lifetime, then starts
         * listening for ringer-mode changes.
         */
        private PanelController(@NonNull PhoneCallPanelBuilder builder) {
            this.activity = builder.activity;
            this.cancelListener = builder.cancelListener;
            this.dialogType = builder.callType;
            this.displayName = builder.displayName;
            this.statusText = builder.statusText;
            this.showCallBack = builder.showCallBack;
            this.isBusy = builder.isBusy;
            this.audioManager = builder.audioManager;
            this.hangUpListener = builder.primaryListener;
            this.callBackListener = builder.secondaryListener;
            this.pocListener = builder.tertiaryListener;
            this.showLater = builder.showLater;
            this.brand = builder.brand;
            this.laterListener = builder.laterListener;
            startRingerListening();
        }

        /**
         * The debug TextView is looked up for every type and may be null. The switch relies on
         * dialogType being set, because a switch on a null enum throws NullPointerException.
         */
        void bindView(@NonNull View panelView) {
            debugText = panelView.findViewById(R.id.communication_debug_message);
            switch (this.dialogType) {
                case ALL_BA_BUSY_PANEL:
                case CALL_PANEL:
                    bindCallingViews(panelView);
                    break;
                case CALL_BACK_LATER:
                    bindCallBackLaterViews(panelView);
                    break;
                case RECEIVE_PANEL:
                    bindReceiveViews(panelView);
                    break;
            }
        }

        /**
         * Used for both the outgoing call and the all-busy panel. Alpha 179 of 255 draws the
         * avatar at about 70% opacity.
         */
        private void bindCallingViews(@NonNull View panelView) {
            brandImage = panelView.findViewById(R.id.callingBrandImage);
            nameText = panelView.findViewById(R.id.callingName);
            avatarImage = panelView.findViewById(R.id.callingAvatar);
            subtitleText = panelView.findViewById(R.id.subtitle_text);
            laterButton = panelView.findViewById(R.id.later_button);
            actionRow = panelView.findViewById(R.id.action_row);
            bottomRow = panelView.findViewById(R.id.call_bottom_row);
            requireNonNullViews(dialogType, brandImage, nameText, avatarImage, subtitleText, laterButton, actionRow, bottomRow);
            avatarImage.setImageAlpha(179);

            try {
                // Throws on purpose to jump to the fallback below. The DEFAULT brand with no
                // call-back gets no brand image. Any failure while parsing or setting the image
                // URI taken from displayName lands in the same catch.
                if (brand == VideoConsultationUtility.POCBrand.DEFAULT && !showCallBack) {
                    throw new IllegalArgumentException("This is not POC brand or specific BA");
                }
                brandImage.setImageURI(Uri.parse(displayName));
                nameText.setText(statusText);
            } catch (Throwable throwable) {
                // Fallback: with call-back, a default brand drawable and the status text;
                // otherwise the image is hidden and the name shows the default brand string.
                if (showCallBack) {
                    brandImage.setImageResource(R.drawable.brand_default);
                    nameText.setText(statusText);
                } else {
                    brandImage.setVisibility(View.INVISIBLE);
                    nameText.setText(AppContext.get().getString(R.string.vc_default_brand));
                }
            }

            // A busy panel overrides the texts set above. For example, isBusy with showCallBack
            // formats statusText into the brand warning and uses it as the name. isBusy without
            // showCallBack uses the default warning and the default busy name. Either way the
            // bottom row and brand image are hidden and there is no dots animation.
            if (isBusy) {
                bottomRow.setVisibility(View.GONE);
                brandImage.setVisibility(View.INVISIBLE);
                subtitleText.setText(showCallBack ? String.format(AppContext.get().getString(R.string.vc_call_duplicated_warning_brand), statusText) : AppContext.get().getString(R.string.vc_call_duplicated_warning_default));
                nameText.setText(showCallBack ? statusText : AppContext.get().getString(R.string.vc_dialog_text_ba_busy_default));
                nameText.setTextColor(activity.getResources().getColor(showCallBack ? R.color.vc_ba_busy_name_brand : R.color.vc_ba_busy_name_default));
            } else {
                animateText(subtitleText, R.string.vc_text_calling);
            }

            // Only busy plus call-back shows a single "back to camera" button. Every other case
            // shows the action row. Both are wired to the cancel listener.
            if (isBusy && showCallBack) {
                actionRow.setVisibility(View.GONE);
                laterButton.setVisibility(View.VISIBLE);
                laterButton.setText(R.string.vc_back_to_camera);
                bindClickListener(laterButton);
            } else {
                laterButton.setVisibility(View.GONE);
                actionRow.setVisibility(View.VISIBLE);
                bindClickListener(actionRow);
            }
        }

        /**
         * Shows only the later button, plus the call-back button when showLater is set and the
         * start button only for the EL brand. Each button gets its own builder listener, not the
         * cancel listener.
         */
        private void bindCallBackLaterViews(@NonNull View panelView) {
            laterButton = panelView.findViewById(R.id.later_button);
            brandImage = panelView.findViewById(R.id.callingBrandImage);
            actionRow = panelView.findViewById(R.id.action_row);
            nameText = panelView.findViewById(R.id.callingName);
            subtitleText = panelView.findViewById(R.id.subtitle_text);
            avatarImage = panelView.findViewById(R.id.callingAvatar);
            bottomRow = panelView.findViewById(R.id.call_bottom_row);
            callBackButton = panelView.findViewById(R.id.callBack);
            pocButton = panelView.findViewById(R.id.startPocSession);
            requireNonNullViews(dialogType, laterButton, brandImage, actionRow, nameText, subtitleText, avatarImage, callBackButton, pocButton);

            actionRow.setVisibility(View.GONE);
            bottomRow.setVisibility(View.GONE);
            laterButton.setVisibility(View.VISIBLE);
            callBackButton.setVisibility(showLater ? View.VISIBLE : View.GONE);
            pocButton.setVisibility(VideoConsultationUtility.POCBrand.EL == brand ? View.VISIBLE: View.GONE);

            try {
                // DEFAULT brand, or a failure using displayName as an image URI, leaves the brand
                // image invisible.
                if (brand == VideoConsultationUtility.POCBrand.DEFAULT) {
                    throw new IllegalArgumentException("This is not POC brand");
                }
                brandImage.setImageURI(Uri.parse(displayName));
                brandImage.setVisibility(View.VISIBLE);
            } catch (Throwable throwable) {
                brandImage.setVisibility(View.INVISIBLE);
            }

            avatarImage.setImageAlpha(179);
            nameText.setText(showCallBack ? statusText : AppContext.get().getString(R.string.vc_dialog_text_ba_busy_default));
            // Without call-back the subtitle comes from brand.getButtonText(), so brand is read
            // here in that case.
            subtitleText.setText(showCallBack ? ResourceUtils.getString(R.string.vc_dialog_call_back_request_text) : brand.getButtonText());
            laterButton.setText(R.string.back_soon_call_again);
            nameText.setTextColor(activity.getResources().getColor(R.color.vc_ba_busy_name_default));
            laterButton.setOnClickListener(hangUpListener);
            callBackButton.setOnClickListener(callBackListener);
            pocButton.setOnClickListener(pocListener);
        }

        /**
         * The incoming-call layout. The action row cancels the call and the accept button goes
         * through onAcceptClicked. The subtitle animates "connecting" until hideReceiveControls
         * switches it.
         */
        private void bindReceiveViews(@NonNull View panelView) {
            brandImage = panelView.findViewById(R.id.callingBrandImage);
            nameText = panelView.findViewById(R.id.callingName);
            subtitleText = panelView.findViewById(R.id.subtitle_text);
            actionRow = panelView.findViewById(R.id.action_row);
            acceptButton = panelView.findViewById(R.id.accept_button);
            declineButton = panelView.findViewById(R.id.decline_button);
            avatarImage = panelView.findViewById(R.id.callingAvatar);
            backgroundImage = panelView.findViewById(R.id.user_avatar_background);
            receiveContainer = panelView.findViewById(R.id.receive_container);
            bottomRow = panelView.findViewById(R.id.call_bottom_row);
            requireNonNullViews(dialogType, brandImage, nameText, subtitleText, actionRow, acceptButton, declineButton, avatarImage, backgroundImage, receiveContainer, bottomRow);

            animateText(subtitleText, R.string.vc_text_connecting);
            bindClickListener(actionRow);
            acceptButton.setOnClickListener(this::onAcceptClicked);

            loadAvatar(activity);
            // An empty or null statusText shows the pending string instead.
            nameText.setText(TextUtils.isEmpty(statusText) ? activity.getString(R.string.qb_pending) : statusText);
            try {
                brandImage.setImageURI(Uri.parse(displayName));
            } catch (Throwable e) {
                brandImage.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the incoming controls first, then forwards the click to the listener given through
         * setLaterListener.
         */
        private void onAcceptClicked(@NonNull View view) {
            ConsultationLog.logDebug(TAG, "[LIFECYCLE]initReceivePanel accept clicked");
            hideReceiveControls();
            laterListener.onClick(view);
        }

        /**
         * Idempotent: each step checks for null before releasing, so both PhoneCallDialog.onStop
         * and the fragment's dismiss can call it. Unregistering the receiver keeps a later ringer
         * change from restarting the tone.
         */
        private void dismissPanel() {
            stopDotsAnimation();
            stopRingtone();
            unregisterRingerReceiver();

            ConsultationLog.logDebug(TAG, "[LIFECYCLE]" + this.dialogType.getPanelType() + " dismiss.");
        }

        /**
         * Every button bound here shares one handler, which forwards to the builder's cancel
         * listener.
         */
        private void bindClickListener(@NonNull View view) {
            view.setOnClickListener(this::onCancelClicked);
        }

        private void onCancelClicked(@NonNull View view) {
            cancelListener.onClick(view);
            ConsultationLog.logDebug(TAG, "[LIFECYCLE]" + dialogType + " cancel clicked");
        }

        /**
         * Listeners are removed before end() because end() jumps to the final value and fires one
         * more update. The animator would otherwise rewrite the text it is stopping.
         */
        private void stopDotsAnimation() {
            if (dotsAnimator != null) {
                dotsAnimator.removeAllUpdateListeners();
                dotsAnimator.end();
                dotsAnimator = null;
            }
        }

        /**
         * Counts 0 to 3 over one second and repeats without end, so the dots advance about three
         * times a second.
         */
        private void startDotsAnimation(final TextView textView, final int stringId) {
            dotsAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000);
            dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotsAnimator.addUpdateListener(animator -> updateDotsText(stringId, textView, animator));
            dotsAnimator.start();
        }

        /**
         * The value runs 0 to 3, and the modulo folds 3 back to 0. For example, value 2 appends
         * "...", while values 0 and 3 both append ".  ". The string is looked up again on every
         * frame.
         */
        private void updateDotsText(int stringId, TextView textView, ValueAnimator animator) {
            int animatedValue = (int) animator.getAnimatedValue();
            String loadingText = AppContext.get().getString(stringId);
            loadingText = loadingText + LOADING_DOTS[animatedValue % LOADING_DOTS.length];
            textView.setText(loadingText);
        }

        /**
         * Stops any running animation first, so one animator at a time owns the subtitle. A null
         * view, as in a panel never bound, leaves the animation unchanged.
         */
        private void animateText(@Nullable TextView textView, @StringRes int strId) {
            if (textView == null) {
                return;
            }
            stopDotsAnimation();
            startDotsAnimation(textView, strId);
        }

        private void hideReceiveControls() {
            animateText(subtitleText, R.string.vc_text_connected);
            // Only the receive layout binds these views, and only once the panel's view is made;
            // for other types, or a receive panel whose view was never created, they are null.
            if (this.dialogType == DialogType.RECEIVE_PANEL && receiveContainer != null) {
                acceptButton.setVisibility(View.GONE);
                brandImage.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                declineButton.setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);
                bottomRow.setVisibility(View.GONE);
                // Colour 0 is fully transparent, which clears the container's background.
                receiveContainer.setBackgroundColor(0);
            }
        }

        /**
         * The avatar comes from the signed-in account's avatarUrl. With no user info or no URL,
         * the layout's own image stays. The background is set to alpha 102 (255 × 0.4) either way,
         * and Glide loads the blurred avatar into avatarImage.
         */
        private void loadAvatar(final Activity activity) {
            // avatar
            Uri photoUri = null;
            UserInfo userInfo = AccountManager.getUserInfo();
            if (userInfo != null) {
                photoUri = userInfo.avatarUrl;
            }
            backgroundImage.setImageAlpha((int) (255 * 0.4f));
            if (photoUri != null) {
                Glide.with(activity)
                        .load(photoUri)
                        .apply(new RequestOptions().transform(new BlurTransformation(activity, 0.1f, 32)))
                        .into(avatarImage);
            }
        }

        private void unregisterRingerReceiver() {
            if (ringerReceiver != null) {
                activity.unregisterReceiver(ringerReceiver);
                ringerReceiver = null;
            }
        }

        /**
         * Unregisters any earlier receiver first, so a second call never leaves two registered.
         * RINGER_MODE_CHANGED_ACTION is a sticky broadcast, so registering at once delivers the
         * current mode and starts the tone or vibration for this panel type.
         */
        private void startRingerListening() {
            ConsultationLog.logDebug(TAG, "[LIFECYCLE]startPlayRingerOrVibrate:");
            unregisterRingerReceiver();
            ringerReceiver = new RingerModeReceiver();
            IntentFilter ringerModeFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
            activity.registerReceiver(ringerReceiver, ringerModeFilter);
        }

        /**
         * Stops and releases the player, and also cancels vibration. Callers such as the
         * silent-mode branch rely on one call silencing both.
         */
        private void stopRingtone() {
            ConsultationLog.logDebug(TAG, "[LIFECYCLE]stopPlayRingtoneAndVibrate");
            if (ringtoneMediaPlayer != null) {
                ringtoneMediaPlayer.stop();
                ringtoneMediaPlayer.release();
                ringtoneMediaPlayer = null;
            }
            stopVibration();
        }

        /**
         * true plays the outgoing "connecting" tone on the voice-call stream whatever the ringer
         * mode. false plays the incoming "call" tone on the ring stream, but only in normal mode;
         * other modes fall to vibration. The earlier player is always released first.
         */
        private void playRingtoneOrVibrate(boolean playOutGoingCallTone) {
            stopRingtone();
            if (playOutGoingCallTone || (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
                // Both raw files are opened whatever the choice, and both are closed after
                // playback is set up. Only the chosen one must be non-null for playback to be
                // tried.
                AssetFileDescriptor connectingSoundFileDescriptor = activity.getResources().openRawResourceFd(R.raw.connecting);
                AssetFileDescriptor callSoundFileDescriptor = activity.getResources().openRawResourceFd(R.raw.call);
                if ((playOutGoingCallTone && connectingSoundFileDescriptor != null) || (!playOutGoingCallTone && callSoundFileDescriptor != null)) {
                    try {
                        ringtoneMediaPlayer = new MediaPlayer();
                        if (playOutGoingCallTone) {
                            ringtoneMediaPlayer.setDataSource(connectingSoundFileDescriptor.getFileDescriptor(), connectingSoundFileDescriptor.getStartOffset(), connectingSoundFileDescriptor.getLength());
                            ringtoneMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                            // Called only when playOutGoingCallTone is true. The receiver's null
                            // check guarantees audioManager is set on that path.
                            audioManager.prepareVoiceCallAudio();
                        } else {
                            ringtoneMediaPlayer.setDataSource(callSoundFileDescriptor.getFileDescriptor(), callSoundFileDescriptor.getStartOffset(), callSoundFileDescriptor.getLength());
                            ringtoneMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                        }
                        // Looping keeps the tone going until stopRingtone. A failure while
                        // preparing or starting is only logged and leaves the panel silent.
                        ringtoneMediaPlayer.setLooping(true);
                        ringtoneMediaPlayer.prepare();
                        ringtoneMediaPlayer.start();
                        ConsultationLog.logDebug(TAG, "[LIFECYCLE]ringtoneMediaPlayer.start()");
                    } catch (Exception ex) {
                        Log.e(TAG, "playRingtoneOrVibrate error:" + ex);
                    }
                    try {
                        connectingSoundFileDescriptor.close();
                    } catch (Exception ex) {
                        Log.e(TAG, "connectingSound.close() error:" + ex);
                    }
                    try {
                        callSoundFileDescriptor.close();
                    } catch (Exception ex) {
                        Log.e(TAG, "callSound.close() error:" + ex);
                    }
                }
                // Incoming calls in normal mode also vibrate when the system "vibrate when
                // ringing" setting is on. Outgoing tones never vibrate.
                if (!playOutGoingCallTone && isVibrateWhenRinging(activity.getContentResolver())) {
                    startVibration();
                }
            } else {
                startVibration();
            }
        }

        private void startVibration() {
            stopVibration();
            if (vibrator == null) {
                vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Pattern {0, 1000, 2000} with repeat index 0 starts at once, vibrates for 1000 ms,
            // pauses for 2000 ms, and loops this 3-second cycle until cancel().
            Preconditions2.checkNotNull(vibrator).vibrate(new long[]{0, 1000, 2000}, 0);
        }

        private void stopVibration() {
            if (vibrator != null) {
                vibrator.cancel();
            }
        }

        /**
         * Appends rather than replaces, so each message adds one "[DEV] ..." line under the
         * earlier ones.
         */
        private void showDebugMessage(String message) {
            if (!DebugUtils.isDebugMode()) {
                return;
            }
            if (debugText != null) {
                message = debugText.getText() + "[DEV] " + message + "\n";
                debugText.setText(message);
            }
        }

        /**
         * Chooses the sound each time the ringer mode changes, including the sticky delivery right
         * after registration. CALL_BACK_LATER panels get no sound at all.
         */
        private class RingerModeReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (audioManager == null) {
                    return;
                }
                if (dialogType == DialogType.RECEIVE_PANEL) {
                    // Vibration is cancelled before any branch, so a mode change never leaves an
                    // old vibration running beside the new choice.
                    stopVibration();
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        ConsultationLog.logDebug(TAG, "[LIFECYCLE]RINGER_MODE_NORMAL:");
                        stopVibration();
                        playRingtoneOrVibrate(false);
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        ConsultationLog.logDebug(TAG, "[LIFECYCLE]RINGER_MODE_VIBRATE:");
                        stopRingtone();
                        startVibration();
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        ConsultationLog.logDebug(TAG, "[LIFECYCLE]RINGER_MODE_SILENT:");
                        stopRingtone();
                    }
                } else if (dialogType == DialogType.CALL_PANEL || dialogType == DialogType.ALL_BA_BUSY_PANEL) {
                    // Outgoing and busy panels restart the connecting tone on every mode change,
                    // ignoring the mode itself.
                    playRingtoneOrVibrate(true);
                }
            }
        }
    }

    /**
     * Fluent setters return the builder. Exactly one of forCall, forReceive or forCallBackLater
     * must be called before build(), because callType starts null. Strings default to empty and
     * listeners to null, and a listener left null but wired to a button fails when that button is
     * clicked.
     */
    public static class PhoneCallPanelBuilder {
        private final BaseFragmentActivity activity;
        private VideoConsultationUtility.POCBrand brand;
        private int layoutId;
        private String displayName = "";
        private String statusText = "";
        private boolean showCallBack;
        private View.OnClickListener primaryListener;
        private View.OnClickListener secondaryListener;
        private View.OnClickListener tertiaryListener;
        private View.OnClickListener cancelListener;
        private View.OnClickListener laterListener;
        private DialogType callType;
        private boolean isBusy;
        private boolean showLater;
        private RTCAudioManager audioManager;

        public PhoneCallPanelBuilder(@NonNull BaseFragmentActivity activity) {
            this.activity = activity;
        }

        public PhoneCallPanelBuilder setLayoutId(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * A busy call becomes ALL_BA_BUSY_PANEL and any other call becomes CALL_PANEL. Both use
         * the calling layout.
         */
        public PhoneCallPanelBuilder forCall(boolean isBusy,boolean showCallBack, VideoConsultationUtility.POCBrand brand) {
            setLayoutId(R.layout.panel_calling);
            this.callType = isBusy ? DialogType.ALL_BA_BUSY_PANEL : DialogType.CALL_PANEL;
            this.showCallBack = showCallBack;
            this.isBusy = isBusy;
            this.brand = brand;
            return this;
        }

        public PhoneCallPanelBuilder forReceive() {
            setLayoutId(R.layout.panel_receiving);
            this.callType = DialogType.RECEIVE_PANEL;
            return this;
        }

        /**
         * Reuses the calling layout. bindCallBackLaterViews hides its call controls and shows the
         * later and call-back buttons instead.
         */
        public PhoneCallPanelBuilder forCallBackLater(boolean showCallBack, boolean showLater, VideoConsultationUtility.POCBrand brand) {
            setLayoutId(R.layout.panel_calling);
            this.callType = DialogType.CALL_BACK_LATER;
            this.showCallBack = showCallBack;
            this.showLater = showLater;
            this.brand = brand;
            return this;
        }

        public PhoneCallPanelBuilder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public PhoneCallPanelBuilder setStatusText(String statusText) {
            this.statusText = statusText;
            return this;
        }

        public PhoneCallPanelBuilder setPrimaryListener(View.OnClickListener primaryListener) {
            this.primaryListener = primaryListener;
            return this;
        }

        public PhoneCallPanelBuilder setSecondaryListener(View.OnClickListener callBackListener) {
            this.secondaryListener = callBackListener;
            return this;
        }

        public PhoneCallPanelBuilder setTertiaryListener(View.OnClickListener pocListener) {
            this.tertiaryListener = pocListener;
            return this;
        }

        public PhoneCallPanelBuilder setLaterListener(View.OnClickListener listener) {
            this.laterListener = listener;
            return this;
        }

        public PhoneCallPanelBuilder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public PhoneCallPanelBuilder setAudioManager(RTCAudioManager audioManager) {
            this.audioManager = audioManager;
            return this;
        }

        /**
         * Building registers the ringer receiver through the controller, so any built panel needs
         * dismiss() even if it is never shown.
         */
        public PhoneCallPanel build() {
            return new PhoneCallPanelDialog(this);
        }

        /**
         * Builds, shows at once and logs the panel type. callType must be set here too, or
         * getPanelType() fails on null.
         */
        public PhoneCallPanel show() {
            PhoneCallPanel phoneCallPanel = build();
            phoneCallPanel.show();
            ConsultationLog.logDebug(TAG, "[LIFECYCLE]" + this.callType.getPanelType() + " show.");
            return phoneCallPanel;
        }
    }
}
