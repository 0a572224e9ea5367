/*
 * Shows a camera options dialog with a self-timer picker and three level sliders: skin beautify,
 * face reshape and eye enlarge. The constructor loads the levels and timer from preferences.
 * onCreate binds the views into groups so that each top button shows its own panel and hides the
 * others, and onStart sets which buttons are visible from the launching intent and opens the skin
 * panel. Each change goes through a setter that updates its field, writes all five values back to
 * preferences and notifies the OptionListener. The ActionListener only hears which of the reshape
 * or eye panels was opened. Reshape and eye share one seek bar, whose change listener is replaced
 * each time one of those panels opens.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHairCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ScreenOffset;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import ui.dialogs.BaseDialog;

import java.util.Map;

final class CameraMoreOptionDialog extends BaseDialog {
    //view refs
    private ImageView timerButton;
    private View skinButton;
    private View reshapeButton;
    private View eyeButton;
    private View timerOffView;
    private View timerMode1View;
    private View timerMode2View;
    private View timerMode3View;
    private SeekBar skinSeekBar;
    private TextView valueText;
    private SeekBar shapeSeekBar;
    private View resetButton;

    /**
     * Maps each timer status to its option view, so that setTimerStatus can highlight exactly one
     * of them.
     */
    private Map<TimerStatus, View> timerViews;
    /**
     * View groups that are shown, hidden or de-activated together; levelSliderGroup serves both
     * the reshape and the eye panels.
     */
    private ViewUtils timerOptionGroup;
    private ViewUtils skinSliderGroup;
    private ViewUtils levelSliderGroup;
    private ViewUtils buttonGroup;
    private ViewUtils timerGroup;

    //initial flags
    private int reshapeLevel;
    /**
     * For both reshapeLevel and eyeLevel, -1000 makes the panel fall back to CameraSession's
     * default intensity for that mode.
     */
    private int eyeLevel;
    private boolean skinEnabled = true;
    /**
     * Stays 0 when skin beautify is stored as disabled, whatever level was saved.
     */
    private int skinLevel;

    //local flags
    private boolean timerButtonHidden;
    /**
     * Kept current by setTimerStatus and saved as its seconds value.
     */
    private TimerStatus timerStatus = TimerStatus.OFF;

    //callbacks
    private OptionListener optionListener;
    /**
     * Notified only when the reshape or eye panel is opened, not when a level changes.
     */
    private ActionListener actionListener;

    CameraMoreOptionDialog(final Activity activity, final int theme) {
        super(activity, theme);
        // Preferences are loaded here, before onCreate, so timerStatus and the levels are ready
        // when the views are first set up.
        loadPreferences();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        final View v = this.getContentView();
        // A click on the root content view dismisses the dialog. Child controls that have their
        // own click listeners take their clicks first.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CameraMoreOptionDialog.this.dismiss();
            }
        });
        this.skinSeekBar = (SeekBar) v.findViewById(R.id.skinSeekBar);
        this.shapeSeekBar = (SeekBar) v.findViewById(R.id.shapeSeekBar);
        this.valueText = (TextView) v.findViewById(R.id.valueText);

        final View skinSeekbarSeparator = v.findViewById(R.id.skinSeekbarSeparator);

        SeekBarUnit.setProgressColor(this.shapeSeekBar,
                ContextCompat.getColor(Globals.getInstance().getApplicationContext(),
                        R.color.camera_more_option_dialog_color));

        this.timerButton = (ImageView) v.findViewById(R.id.timerButton);
        this.skinButton = v.findViewById(R.id.skinButton);
        this.reshapeButton = v.findViewById(R.id.reshapeButton);
        this.eyeButton = v.findViewById(R.id.eyeButton);
        this.resetButton = v.findViewById(R.id.resetButton);

        final View timerSeparator = v.findViewById(R.id.timerSeparator);
        final View timerOptionCover = v.findViewById(R.id.timerOptionCover);

        this.timerOffView = v.findViewById(R.id.timerOffView);
        this.timerMode1View = v.findViewById(R.id.timerMode1View);
        this.timerMode2View = v.findViewById(R.id.timerMode2View);
        this.timerMode3View = v.findViewById(R.id.timerMode3View);
        this.timerOptionGroup = ViewUtils.findViews(new View[]{
                timerSeparator, timerOptionCover});

        this.skinSliderGroup = ViewUtils.findViews(new View[]{this.skinSeekBar,
                skinSeekbarSeparator});

        // The separator belongs to both slider groups; the reset button appears only with the
        // reshape and eye slider.
        this.levelSliderGroup = ViewUtils.findViews(new View[]{this.shapeSeekBar, skinSeekbarSeparator, this.resetButton});
        this.buttonGroup = ViewUtils.findViews(new View[]{this.timerButton, this.skinButton, this.reshapeButton, this.eyeButton});
        this.timerGroup = ViewUtils.findViews(new View[]{this.timerOffView, this.timerMode1View, this.timerMode2View, this.timerMode3View});

        this.timerViews = ImmutableMap.of(TimerStatus.OFF, this.timerOffView, TimerStatus.MODE_1,
                this.timerMode1View, TimerStatus.MODE_2, this.timerMode2View,
                TimerStatus.MODE_3, this.timerMode3View);

        // Applies the stored timer status to the icon and highlight. It also saves preferences,
        // and it notifies optionListener only if that was set before the dialog was created.
        setTimerStatus(this.timerStatus, false);
        setupListeners();
    }

    private void setupListeners() {
        //region timer
        this.timerButton.setOnClickListener(new View.OnClickListener() {
            // Timer panel: marks only the timer button as active, swaps in the timer options, and
            // binds the four option clicks each time the panel opens.
            @Override
            public void onClick(final View view) {
                // The analytics event is sent only when the intent marks a hair-camera session.
                if (CameraCtrl.isHairCam(CameraMoreOptionDialog.this.getActivity().getIntent())) {
                    new YMKHairCamEvent(YMKHairCamEvent.Operation.TIMER).send();
                }
                CameraMoreOptionDialog.this.buttonGroup.setActivated(false);
                CameraMoreOptionDialog.this.timerButton.setActivated(true);
                CameraMoreOptionDialog.this.skinSliderGroup.hide();
                CameraMoreOptionDialog.this.levelSliderGroup.hide();
                CameraMoreOptionDialog.this.timerOptionGroup.show();
                // Re-applies the current status with no reset, only so the matching option is
                // highlighted.
                CameraMoreOptionDialog.this.setTimerStatus(CameraMoreOptionDialog.this.timerStatus, false);
                CameraMoreOptionDialog.this.timerOffView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Choosing OFF passes resetTimer false. Each timed mode passes true, so
                        // the listener restarts the countdown with that mode's seconds.
                        CameraMoreOptionDialog.this.setTimerStatus(TimerStatus.OFF, false);
                    }
                });
                CameraMoreOptionDialog.this.timerMode1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        CameraMoreOptionDialog.this.setTimerStatus(TimerStatus.MODE_1, true);
                    }
                });
                CameraMoreOptionDialog.this.timerMode2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        CameraMoreOptionDialog.this.setTimerStatus(TimerStatus.MODE_2, true);
                    }
                });
                CameraMoreOptionDialog.this.timerMode3View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        CameraMoreOptionDialog.this.setTimerStatus(TimerStatus.MODE_3, true);
                    }
                });
            }
        });
        //endregion
        //region skin
        this.skinButton.setOnClickListener(new View.OnClickListener() {
            // Skin panel: shows the skin slider loaded with the stored level and binds a listener
            // that saves each change.
            @Override
            public void onClick(final View v) {
                if (CameraCtrl.isHairCam(CameraMoreOptionDialog.this.getActivity().getIntent())) {
                    new YMKHairCamEvent(YMKHairCamEvent.Operation.SKIN_BEAUTIFY).send();
                }
                CameraMoreOptionDialog.this.buttonGroup.setActivated(false);
                CameraMoreOptionDialog.this.skinButton.setActivated(true);
                CameraMoreOptionDialog.this.timerOptionGroup.hide();
                CameraMoreOptionDialog.this.levelSliderGroup.hide();
                CameraMoreOptionDialog.this.skinSliderGroup.show();

                // The old listener is removed first, so that setting the progress in code does not
                // call setSkinLevel and save again.
                CameraMoreOptionDialog.this.skinSeekBar.setOnSeekBarChangeListener(null);
                CameraMoreOptionDialog.this.skinSeekBar.setProgress(CameraMoreOptionDialog.this.skinLevel);
                CameraMoreOptionDialog.this.valueText.setText(String.valueOf(CameraMoreOptionDialog.this.skinLevel));

                CameraMoreOptionDialog.this.skinSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                        // A level of 0 also marks skin beautify as disabled in setSkinLevel.
                        CameraMoreOptionDialog.this.setSkinLevel(progress);
                        CameraMoreOptionDialog.this.valueText.setText(String.valueOf(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                    }
                });
            }
        });
        //endregion
        //region reset
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Moves the shared slider to the progress that stands for level 0. If that changes
                // the progress, the currently bound listener stores 0 for whichever of reshape or
                // eye last bound it.
                CameraMoreOptionDialog.this.shapeSeekBar.setProgress(ScreenOffset.addOffset(0));
            }
        });
        //endregion
        //region reshape
        this.reshapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reshape panel: shows the shared level slider set to the stored or default
                // reshape level and binds it to reshapeLevel.
                CameraMoreOptionDialog.this.buttonGroup.setActivated(false);
                CameraMoreOptionDialog.this.reshapeButton.setActivated(true);
                CameraMoreOptionDialog.this.timerOptionGroup.hide();
                CameraMoreOptionDialog.this.skinSliderGroup.hide();
                CameraMoreOptionDialog.this.levelSliderGroup.show();
                CameraMoreOptionDialog.this.shapeSeekBar.setOnSeekBarChangeListener(null);

                // The -1000 value selects the session's default face-reshape intensity.
                final int level = (CameraMoreOptionDialog.this.reshapeLevel == -1000)
                        ? CameraSession.getDefaultIntensity(BeautyMode.FACE_RESHAPER)
                        : CameraMoreOptionDialog.this.reshapeLevel;

                // addOffset maps a level to seek-bar progress, and the listener's subtractOffset
                // maps it back, so the text shows the level and not the raw progress.
                CameraMoreOptionDialog.this.shapeSeekBar.setProgress(ScreenOffset.addOffset(level));
                CameraMoreOptionDialog.this.valueText.setText(String.valueOf(level));

                // Because the seek bar is shared, the listener bound last decides whether its
                // moves set reshapeLevel or eyeLevel.
                CameraMoreOptionDialog.this.shapeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                        final int resetLevel = ScreenOffset.subtractOffset(progress);
                        CameraMoreOptionDialog.this.setReshapeLevel(resetLevel);
                        CameraMoreOptionDialog.this.valueText.setText(String.valueOf(resetLevel));
                    }

                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                    }
                });

                if (CameraMoreOptionDialog.this.actionListener != null) {
                    CameraMoreOptionDialog.this.actionListener.onReshapeSelected();
                }
            }
        });
        //endregion
        //region eye
        this.eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Eye panel: same flow as reshape, but bound to eyeLevel with the eye-enlarger
                // default.
                CameraMoreOptionDialog.this.buttonGroup.setActivated(false);
                CameraMoreOptionDialog.this.eyeButton.setActivated(true);
                CameraMoreOptionDialog.this.timerOptionGroup.hide();
                CameraMoreOptionDialog.this.skinSliderGroup.hide();
                CameraMoreOptionDialog.this.levelSliderGroup.show();
                CameraMoreOptionDialog.this.shapeSeekBar.setOnSeekBarChangeListener(null);

                final int level = (CameraMoreOptionDialog.this.eyeLevel == -1000)
                        ? CameraSession.getDefaultIntensity(BeautyMode.EYE_ENLARGER)
                        : CameraMoreOptionDialog.this.eyeLevel;

                CameraMoreOptionDialog.this.shapeSeekBar.setProgress(ScreenOffset.addOffset(level));
                CameraMoreOptionDialog.this.valueText.setText(String.valueOf(level));

                CameraMoreOptionDialog.this.shapeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                        final int resetLevel = ScreenOffset.subtractOffset(progress);
                        CameraMoreOptionDialog.this.setEyeLevel(resetLevel);
                        CameraMoreOptionDialog.this.valueText.setText(String.valueOf(resetLevel));
                    }

                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                    }
                });

                if (CameraMoreOptionDialog.this.actionListener != null) {
                    CameraMoreOptionDialog.this.actionListener.onEyeSelected();
                }
            }
        });
        //endregion

        super.setOnKeyListener(new OnKeyListener() {
            // Other keys return false and keep the dialog's normal key handling.
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // Consumes the camera and volume up/down keys so they do not reach the camera screen
                // while the dialog is open.
                return (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // All four launch flags are read from the owning activity's intent each time the dialog
        // starts.
        final boolean fromQuickLaunch = CameraCtrl.isFromQuickLaunch(this.getActivity().getIntent());
        final boolean fromQuickLoad = CameraCtrl.isFromQuickLoad(this.getActivity().getIntent());
        final boolean fromLiveCamera = CameraCtrl.isFromLiveCamera(this.getActivity().getIntent());
        final boolean isLiteCamera = CameraCtrl.isLiteCamera(this.getActivity().getIntent());
        final boolean supportFaceReshapeBeautyLevel = FeatureFlags.supportFaceReshapeBeautyLevel();

        // The timer is hidden when setTimerButtonHidden(true) was called, or when launched by
        // quick launch or as the lite camera.
        this.timerButton.setVisibility((this.timerButtonHidden || fromQuickLaunch || isLiteCamera) ? View.GONE : View.VISIBLE);
        // Reshape and eye are hidden only when the reshape feature flag is off and the launch came
        // from quick load or the live camera.
        this.reshapeButton.setVisibility(!supportFaceReshapeBeautyLevel && (fromQuickLoad || fromLiveCamera) ? View.GONE : View.VISIBLE);
        this.eyeButton.setVisibility(!supportFaceReshapeBeautyLevel && (fromQuickLoad || fromLiveCamera) ? View.GONE : View.VISIBLE);
        // Opening the skin panel through performClick runs its full handler, including the
        // hair-camera analytics event.
        this.skinButton.performClick();
    }

    void setOptionListener(final OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    void setActionListener(final ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    void setTimerButtonHidden(final boolean timerButtonHidden) {
        this.timerButtonHidden = timerButtonHidden;
    }

    private void loadPreferences() {
        this.skinEnabled = PreferenceHelper.isSkinBeautifyEnabled();
        // TimerStatus.fromSeconds throws for a stored value other than 0, 3, 5 or 10.
        this.skinLevel = this.skinEnabled ? PreferenceHelper.getSkinBeautifyLevel() : 0;
        this.reshapeLevel = PreferenceHelper.getFaceReshapeLevel();
        this.eyeLevel = PreferenceHelper.getEyeEnlargeLevel();
        this.timerStatus = TimerStatus.fromSeconds(PreferenceHelper.getTimerSeconds());
    }

    /**
     * Writes all five values on every call, so any single setter also persists the other current
     * fields.
     */
    private void savePreferences() {
        PreferenceHelper.setSkinBeautifyEnabled(this.skinEnabled);
        PreferenceHelper.setSkinBeautifyLevel(this.skinLevel);
        PreferenceHelper.setFaceReshapeLevel(this.reshapeLevel);
        PreferenceHelper.setEyeEnlargeLevel(this.eyeLevel);
        PreferenceHelper.setTimerSeconds(this.timerStatus.seconds);
    }

    @Override
    public void setOnKeyListener(final OnKeyListener onKeyListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Saves first, swaps the timer icon, clears the highlight on all four options and then
     * highlights the chosen one before notifying the listener.
     */
    private void setTimerStatus(final TimerStatus timerStatus, final boolean resetTimer) {
        this.timerStatus = timerStatus;
        this.savePreferences();
        this.timerButton.setImageDrawable(this.getContext().getResources().getDrawable(timerStatus.drawable));
        this.timerButton.setActivated(true);
        this.timerGroup.setActivated(false);
        final View view = this.timerViews.get(timerStatus);
        if (view != null) {
            view.setActivated(true);
        }
        if (this.optionListener != null) {
            this.optionListener.onTimerChanged(timerStatus, resetTimer);
        }
    }

    private void setSkinLevel(final int skinLevel) {
        // skinEnabled is derived from the level: any level above 0 enables it, and 0 disables it.
        this.skinEnabled = (skinLevel > 0);
        this.skinLevel = skinLevel;
        this.savePreferences();
        if (this.optionListener != null) {
            this.optionListener.onSkinLevelChanged(skinLevel);
        }
    }

    private void setReshapeLevel(final int reshapeLevel) {
        this.reshapeLevel = reshapeLevel;
        this.savePreferences();
        if (this.optionListener != null) {
            this.optionListener.onReshapeChanged(reshapeLevel);
        }
    }

    private void setEyeLevel(final int eyeLevel) {
        this.eyeLevel = eyeLevel;
        this.savePreferences();
        if (this.optionListener != null) {
            this.optionListener.onEyeChanged(eyeLevel);
        }
    }

    /**
     * Each timer choice pairs a countdown length in seconds with the icon shown on the timer
     * button.
     */
    enum TimerStatus {
        OFF(0, R.drawable.camera_more_option_dialog_image),
        MODE_1(3, R.drawable.camera_more_option_dialog_image_2),
        MODE_2(5, R.drawable.camera_more_option_dialog_image_3),
        MODE_3(10, R.drawable.camera_more_option_dialog_image_4);

        final int seconds;
        final int drawable;

        TimerStatus(final int seconds, final int drawable) {
            this.seconds = seconds;
            this.drawable = drawable;
        }

        /**
         * Linear search by seconds. Example: 5 returns MODE_2, while 7 matches nothing and throws
         * UnsupportedOperationException.
         */
        static TimerStatus fromSeconds(final int seconds) {
            TimerStatus[] values;
            for (int length = (values = values()).length, i = 0; i < length; ++i) {
                final TimerStatus timerStatus = values[i];
                if (timerStatus.seconds == seconds) {
                    return timerStatus;
                }
            }
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Called after the new value has been saved, including for changes made in code, such as the
     * stored timer status applied in onCreate.
     */
    interface OptionListener {
        void onTimerChanged(final TimerStatus timerStatus, final boolean resetTimer);

        void onSkinLevelChanged(final int level);

        void onReshapeChanged(final int level);

        void onEyeChanged(final int level);
    }

    interface ActionListener {
        void onReshapeSelected();

        void onEyeSelected();
    }
}
