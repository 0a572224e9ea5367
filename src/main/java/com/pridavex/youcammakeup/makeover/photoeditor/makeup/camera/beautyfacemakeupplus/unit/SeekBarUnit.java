/*
 * Binds a toolbar seek bar inside a container view to the editing pipeline and holds back user
 * value changes while the beautifier has running tasks. Drag values are stored as a PendingChange
 * and posted through DeferredUpdate. applyPendingChange passes one to the onProgressApplied,
 * onProgressChanged, onValueChanged hook chain only when no beautifier task is running. From drag
 * start or an action-button click, a WeakBufferObserver hears each update of the curView buffer
 * and retries through handleIdle, so a value held back during a render is applied once the render
 * is done. State goes IDLE to TRACKING on touch and to PENDING_STOP_TRACKING_EVENT on a release
 * after a change, which makes the drag's final value be applied once more after release.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKFeatureRoomOperationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ResourceColorHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ScreenOffset;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import w.HalfColorDrawable;
import w.ReverseClipDrawable;

public class SeekBarUnit {
    /**
     * Modes that force the container INVISIBLE whatever visibility callers asked for; the Set
     * ignores duplicate adds.
     */
    @NonNull
    private final Set<Flag> flags = new HashSet<>();

    /**
     * Run when a drag that changed the value ends or when the action button is clicked, and
     * cancelled from handleIdle once nothing waits and the state is IDLE; a null handler is
     * replaced by WorkUnits.NO_OP, so calls need no null check.
     */
    @NonNull
    private ActionHandler actionHandler = WorkUnits.NO_OP;

    @NonNull
    private State state = State.IDLE;

    /**
     * Keeps at most one apply runnable queued on the seek bar at a time.
     */
    @NonNull
    private final SeekBarUnit.DeferredUpdate deferredUpdate = new SeekBarUnit.DeferredUpdate();
    /**
     * Registered on drag start and on action click, and held weakly so StatusManager's observer
     * list does not keep this unit alive.
     */
    @NonNull
    private final WeakBufferObserver bufferObserver = new WeakBufferObserver(this);
    /**
     * Set once in the constructor from whether progressText was found; the text helpers test it
     * and do nothing when it is false.
     */
    private boolean hasProgressText;
    @NonNull
    protected final View container;
    @NonNull
    private final SeekBar seekBar;
    @Nullable
    private final TextView label;
    /**
     * Looked up from the parent rather than the container, so this view may sit outside the bar's
     * own container.
     */
    @Nullable
    private final TextView progressText;
    @Nullable
    private final TextView actionView;
    //region: field: pendingChange, lastChange, visibility
    @Nullable
    private SeekBarUnit.PendingChange pendingChange;
    /**
     * Last value of the current drag, cleared at drag start; on release it becomes pendingChange
     * again so the final value is applied once more, and if still null the release skips the
     * action handler.
     */
    @Nullable
    private SeekBarUnit.PendingChange lastChange;

    /**
     * Visibility that callers asked for, kept apart from the container's real visibility so that
     * removing a flag can restore it.
     */
    private int visibility;

    @UiThread
    public final void setProgress(int progress) {
        // SeekBar only calls its listener when the value actually changes; when it does, the
        // listener applies the value at once with fromUser false.
        this.seekBar.setProgress(progress);
        // Called here as well so the text is refreshed even when the value is the same and the
        // listener does not fire.
        this.updateProgressText(progress);
    }

    public final int getProgress() {
        return this.seekBar.getProgress();
    }

    public final void setLabelText(int resId) {
        if (this.label != null) {
            this.label.setText(resId);
        }

    }

    //region: the names the panels call
    public void setVisibility(int visibility) {
        setVisibilityState(visibility);
    }

    /**
     * These aliases forward to the primary methods, so panels that use either name get the same
     * behaviour.
     */
    public int getValue() {
        return getProgress();
    }

    public void setValue(int value) {
        setProgress(value);
    }

    public void setTitle(int resId) {
        setLabelText(resId);
    }

    public void setLabel(int resId) {
        setLabelText(resId);
    }

    public void setTitleResId(int resId) {
        setLabelText(resId);
    }

    public void setTextResId(int resId) {
        setLabelText(resId);
    }

    /** Gives the seek bar view the id the panel knows it by. */
    public void initView(@IdRes int seekBarViewId) {
        this.seekBar.setId(seekBarViewId);
    }

    /** Starts the bar at the value. */
    public void setDefaultValue(int value) {
        setProgress(value);
    }

    public void setContentDescriptionRes(int resId) {
        // The resource is resolved with the bar's own context.
        this.seekBar.setContentDescription(this.seekBar.getContext().getString(resId));
    }

    public void setProgressColor(@ColorInt int color) {
        // Rebuilds the bar's progress layers in this colour; see applyProgressStyle.
        applyProgressStyle(this.seekBar, color);
    }

    public void setTintColor(@ColorInt int color) {
        setProgressColor(color);
    }

    public static void setProgressColor(@NonNull SeekBar seekBar, @ColorInt int color) {
        applyProgressStyle(seekBar, color);
    }

    public void setTextColor(@ColorInt int color) {
        if (this.label != null) {
            this.label.setTextColor(color);
        }
    }

    public void setValueTextColor(@ColorInt int color) {
        if (this.progressText != null) {
            this.progressText.setTextColor(color);
        }
    }
    //endregion

    public final boolean isTracking() {
        // True only between touch start and release; after release the state is IDLE or
        // PENDING_STOP_TRACKING_EVENT.
        return this.state == State.TRACKING;
    }

    public final void setEnabled(boolean target) {
        this.seekBar.setEnabled(target);
    }

    @UiThread
    public final void setVisibilityState(int visibility) {
        // Stored first, so that removing a flag later brings back this value.
        this.visibility = visibility;
        // Like applyVisibility, this honours MODE_COLOR_PICKER and MODE_FORCE_HIDE.
        if (this.flags.contains(Flag.MODE_COLOR_PICKER) || this.flags.contains(Flag.MODE_FORCE_HIDE)) {
            this.container.setVisibility(View.INVISIBLE);
        } else {
            this.container.setVisibility(this.visibility);
        }

    }

    /**
     * Called after each flag change; either flag makes the container INVISIBLE, which keeps its
     * layout space, otherwise the stored visibility is restored.
     */
    private void applyVisibility() {
        if (this.flags.contains(Flag.MODE_COLOR_PICKER) || this.flags.contains(Flag.MODE_FORCE_HIDE)) {
            this.container.setVisibility(View.INVISIBLE);
        } else {
            this.container.setVisibility(this.visibility);
        }

    }

    /**
     * Finds the bar, its optional label, action view and progress text, gives the bar the
     * seek_progress drawable and installs its listener through the ClickGuard of the bar's
     * context, so that context must implement ClickGuard.ClickGuardProvider or the cast throws
     * ClassCastException.
     */
    protected SeekBarUnit(@NonNull View parent, @IdRes int container) {
        this.container = parent.findViewById(container);
        // Starts from the container's current visibility, so removing a flag before any
        // setVisibility call restores the layout's state.
        this.visibility = this.container.getVisibility();
        this.seekBar = (SeekBar) this.container.findViewById(R.id.sb_toolbar_seek_bar);
        this.label = (TextView) this.container.findViewById(R.id.tv_toolbar_seek_bar_text);
        this.progressText = (TextView) parent.findViewById(R.id.tv_toolbar_show_progress);
        this.actionView = (TextView) this.container.findViewById(R.id.seek_bar_action);
        this.hasProgressText = this.progressText != null;
        // applyProgressStyle later casts this drawable to LayerDrawable and replaces its layers by
        // id.
        this.seekBar.setProgressDrawable(Globals.getInstance().getResources().getDrawable(R.drawable.seek_progress));
        ((ClickGuard.ClickGuardProvider) this.seekBar.getContext()).getClickGuard().setOnSeekBarChangeListener(this.seekBar, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The text follows every change, including drags that isLocked or isSeekEnabled
                // then refuse.
                SeekBarUnit.this.updateProgressText(progress);
                if (!fromUser) {
                    // Programmatic setting.
                    assert SeekBarUnit.this.state != State.TRACKING;
                    // Programmatic values skip the queue and the beautifier check and go straight
                    // to the hooks with fromUser false.
                    SeekBarUnit.this.applyProgress(progress, false);
                } else if (SeekBarUnit.this.isSeekEnabled() && !SeekBarUnit.this.isLocked()) {
                    // The same object goes into both fields: pendingChange is consumed when
                    // applied, while lastChange lasts until release.
                    final PendingChange newChange = new PendingChange(progress, true);
                    SeekBarUnit.this.pendingChange = newChange;
                    SeekBarUnit.this.lastChange = newChange;
                    // Three drag events to 10, 20 and 30 before the posted runnable runs give one
                    // run, which applies only 30.
                    SeekBarUnit.this.deferredUpdate.schedule();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                SeekBarUnit.this.updateProgressText(seekBar.getProgress());
                SeekBarUnit.this.setProgressTextVisibility(View.VISIBLE);
                SeekBarUnit.this.state = State.TRACKING;
                // Cleared so that the release can tell whether this drag changed the value.
                SeekBarUnit.this.lastChange = null;
                // Starts listening for buffer updates so that values held back during a render are
                // retried.
                SeekBarUnit.this.bufferObserver.register();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                (new YMKFeatureRoomOperationEvent.Builder(YMKFeatureRoomOperationEvent.Operation.INTENSITY)).send();
                SeekBarUnit.this.setProgressTextVisibility(View.INVISIBLE);
                // A release without a change goes back to IDLE and skips the action handler; the
                // observer stays registered until a buffer update reaches handleIdle.
                if (SeekBarUnit.this.lastChange == null) {
                    SeekBarUnit.this.state = State.IDLE;
                } else {
                    SeekBarUnit.this.state = State.PENDING_STOP_TRACKING_EVENT;
                    // The handler runs before the final value is applied.
                    SeekBarUnit.this.actionHandler.run();
                    // If the beautifier is busy this returns false and the state stays
                    // PENDING_STOP_TRACKING_EVENT; the next curView update retries through
                    // handleIdle.
                    SeekBarUnit.this.applyPendingChange();
                }
            }
        });
    }

    @UiThread
    public final void addFlag(@NonNull Flag flag) {
        this.flags.add(flag);
        this.applyVisibility();
    }

    @UiThread
    public final void removeFlag(@NonNull Flag flag) {
        this.flags.remove(flag);
        this.applyVisibility();
    }

    @Deprecated
    public final void setActionHandler(@Nullable ActionHandler handler) {
        this.actionHandler = handler == null ? WorkUnits.NO_OP : handler;
    }

    /**
     * Runs on each curView buffer update. If nothing could be applied but a value waits, it posts
     * another try; if nothing waits and the state is IDLE, it cancels the action handler and stops
     * observing. During TRACKING the observer stays registered.
     */
    private void handleIdle() {
        if (!this.applyPendingChange()) {
            if (this.pendingChange != null) {
                this.deferredUpdate.schedule();
            } else {
                if (this.state == State.IDLE) {
                    this.actionHandler.cancel();
                    this.bufferObserver.unregister();
                }

            }
        }
    }

    /**
     * Returns true only when a value reached the hooks; while the beautifier runs it changes
     * nothing. In PENDING_STOP_TRACKING_EVENT it moves to IDLE and turns lastChange into the
     * pending value, so the release value is applied with isTracking false.
     */
    private boolean applyPendingChange() {
        if (this.isBeautifying()) {
            return false;
        } else {
            if (this.state == State.PENDING_STOP_TRACKING_EVENT) {
                this.state = State.IDLE;
                this.pendingChange = this.lastChange;
                this.lastChange = null;
            }

            if (this.pendingChange == null) {
                return false;
            } else {
                // The tracking flag is read at apply time, so values applied during the drag see
                // true and the value applied again after release sees false.
                this.applyProgress(this.pendingChange.progress, this.pendingChange.fromUser);
                this.pendingChange = null;
                return true;
            }
        }
    }

    private void applyProgress(int progress, boolean fromUser) {
        this.onProgressApplied(progress, fromUser, this.isTracking());
    }

    /**
     * Hook for subclasses; hands on to onProgressChanged (the name most panels override).
     */
    protected void onProgressApplied(int progress, boolean fromUser, boolean isTracking) {
        onProgressChanged(progress, fromUser, isTracking);
    }

    /**
     * Hook for subclasses; hands on to onValueChanged.
     */
    protected void onProgressChanged(int progress, boolean fromUser, boolean isTracking) {
        onValueChanged(progress, fromUser, isTracking);
    }

    /**
     * End of the hook chain and empty by default; an override at an earlier level that does not
     * call super cuts off the later levels.
     */
    protected void onValueChanged(int value, boolean fromUser, boolean isTracking) {
    }

    /** While true the bar ignores the user's drags. */
    protected boolean isLocked() {
        return false;
    }

    /** The bar takes the user's drags; subclasses may refuse them. */
    protected boolean isSeekEnabled() {
        return true;
    }

    /**
     * Checked before each apply; while it is true, values stay pending.
     */
    protected boolean isBeautifying() {
        return BeautifierManager.getInstance().hasRunningTasks();
    }

    /**
     * Text path: updateProgressText, then showProgress, then setValueText; a subclass may override
     * any of the three.
     */
    protected void updateProgressText(int progress) {
        showProgress(progress);
    }

    /** Shows the value; subclasses may shift it first (e.g. by the screen offset). */
    protected void showProgress(int progress) {
        setValueText(progress);
    }

    protected void setValueText(int progress) {
        if (this.hasProgressText) {
            // Writes the raw progress as a plain decimal number.
            this.progressText.setText(String.valueOf(progress));
        }

    }

    private void setProgressTextVisibility(int visibility) {
        if (this.hasProgressText) {
            // Shown on drag start and hidden on release.
            this.progressText.setVisibility(visibility);
        }

    }

    //region: ActionButton
    public void setMax(int max) {
        this.seekBar.setMax(max);
    }

    public void setActionTextColor(int resColor) {
        if (this.actionView != null) {
            // The value goes straight to TextView.setTextColor, so it must be a colour value, not
            // a resource id.
            this.actionView.setTextColor(resColor);
        }

    }

    /**
     * Shows the action view, wires its click and restyles the bar in the given colour.
     */
    public void setActionButton(int progressBarColor) {
        this.actionView.setVisibility(View.VISIBLE);
        this.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to ScreenOffset.addOffset(0). setProgress applies it at once through the
                // listener if the value changed, and the same value is then queued again with
                // fromUser true, as a drag would be.
                int newProgress = ScreenOffset.addOffset(0);
                SeekBarUnit.this.setProgress(newProgress);
                SeekBarUnit.this.bufferObserver.register();
                SeekBarUnit.this.actionHandler.run();
                final PendingChange newChange = new PendingChange(newProgress, true);
                SeekBarUnit.this.pendingChange = newChange;
                SeekBarUnit.this.lastChange = newChange;
                SeekBarUnit.this.deferredUpdate.schedule();
            }
        });
        applyProgressStyle(this.seekBar, progressBarColor);
    }

    /**
     * Replaces two layers of the bar's existing LayerDrawable by id: one gets the level-driven bar
     * with the circle stacked on top, the other a flat bar in the given colour.
     */
    public static void applyProgressStyle(@NonNull SeekBar seekBar, int progressBarColor) {
        // The circle is square; both sides come from the same dimension.
        int circleSize = ResourceUtils.getDimensionPixelSize(R.dimen.camera_enhance_seekbar_ball_size);
        LayerDrawable ballAndBar = new LayerDrawable(new Drawable[]{createBicolorLevels(), createCircleDrawable(circleSize, circleSize, progressBarColor)});
        LayerDrawable background = (LayerDrawable) seekBar.getProgressDrawable();
        background.setDrawableByLayerId(16908301, ballAndBar);
        background.setDrawableByLayerId(16908288, createColorBar(progressBarColor));
        seekBar.setProgressDrawable(background);
        // Changing max and setting it back makes the bar compute its drawable level again, so the
        // new layers show the current progress.
        seekBar.setMax(seekBar.getMax() + 1);
        seekBar.setMax(seekBar.getMax() - 1);
    }

    /**
     * A flat bar in one colour whose height is fixed by a dimension, centred vertically in any
     * bounds it is given.
     */
    private static Drawable createColorBar(int progressBarColor) {
        ShapeDrawable colorBar = new ShapeDrawable(new RectShape()) {
            private final int height = ResourceUtils.getDimensionPixelSize(R.dimen.seek_bar_progress_bar_height);

            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                // Keeps left and right, and centres the fixed height on the vertical midpoint: top
                // 0, bottom 40, height 6 gives 17 to 23.
                int verticalInterval = top + bottom;
                super.setBounds(left, (verticalInterval - this.getIntrinsicHeight()) / 2, right, (verticalInterval + this.getIntrinsicHeight()) / 2);
            }

            @Override
            public int getIntrinsicWidth() {
                return super.getIntrinsicWidth();
            }

            @Override
            public int getIntrinsicHeight() {
                return this.height;
            }
        };
        colorBar.getPaint().setColor(progressBarColor);
        return colorBar;
    }

    /**
     * Android drives a progress layer's level from 0 to 10000 in proportion to progress over max,
     * so the lower half of the range draws the first drawable and the upper half the second; with
     * max 100 and progress 30 the level is 3000, which picks the first.
     */
    private static LevelListDrawable createBicolorLevels() {
        LevelListDrawable levels = new LevelListDrawable() {
            private final int height = ResourceUtils.getDimensionPixelSize(R.dimen.seek_bar_progress_bar_height);

            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                int verticalInterval = top + bottom;
                super.setBounds(left, (verticalInterval - this.getIntrinsicHeight()) / 2, right, (verticalInterval + this.getIntrinsicHeight()) / 2);
            }

            @Override
            public int getIntrinsicWidth() {
                return super.getIntrinsicWidth();
            }

            @Override
            public int getIntrinsicHeight() {
                return this.height;
            }
        };
        levels.addLevel(0, 5000, new ReverseClipDrawable(new HalfColorDrawable(ResourceColorHelper.getColor2(R.color.seek_bar_progress_bar_green), HalfColorDrawable.Align.LEFT), ReverseClipDrawable.Orientation.HORIZONTAL));
        levels.addLevel(5001, 10000, new ClipDrawable(new HalfColorDrawable(ResourceColorHelper.getColor2(R.color.seek_bar_progress_bar_green), HalfColorDrawable.Align.RIGHT), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        return levels;
    }

    /**
     * Keeps a fixed-size oval centred in whatever bounds it gets: bounds 0 to 100 wide with width
     * 20 give left 40 and right 60.
     */
    private static Drawable createCircleDrawable(final int width, final int height, int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape()) {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                left += (right - left - this.getIntrinsicWidth()) / 2;
                top += (bottom - top - this.getIntrinsicHeight()) / 2;
                super.setBounds(left, top, left + this.getIntrinsicWidth(), top + this.getIntrinsicHeight());
            }

            @Override
            public int getIntrinsicWidth() {
                return width;
            }

            @Override
            public int getIntrinsicHeight() {
                return height;
            }
        };
        circle.getPaint().setColor(color);
        return circle;
    }

    /**
     * Posts itself to the seek bar's message queue; the pending flag stops a second post before
     * the first one runs.
     */
    private class DeferredUpdate implements Runnable {
        private boolean pending;

        private DeferredUpdate() {
        }

        private void schedule() {
            if (!this.pending) {
                SeekBarUnit.this.seekBar.post(this);
                this.pending = true;
            }

        }

        @Override
        public void run() {
            // The result is ignored; a value held back by a busy beautifier then waits for a
            // buffer update.
            SeekBarUnit.this.applyPendingChange();
            // Cleared after the apply, so a schedule() call made from inside the hooks during this
            // run posts nothing.
            this.pending = false;
        }
    }

    /**
     * An immutable value and its source, queued until the beautifier is free.
     */
    private static class PendingChange {
        private final int progress;
        private final boolean fromUser;

        private PendingChange(int progress, boolean fromUser) {
            this.progress = progress;
            this.fromUser = fromUser;
        }
    }

    /**
     * IDLE between drags, TRACKING while a finger is down, PENDING_STOP_TRACKING_EVENT from a
     * release after a change until its value is applied again.
     */
    private static enum State {
        IDLE,
        TRACKING,
        PENDING_STOP_TRACKING_EVENT;

        private State() {
        }
    }
    /**
     * FloatSeekBar, IntegerSeekBar, LegacySeekBarUnit and SeekBarListener only choose which
     * container id the base constructor searches.
     */
    public static class FloatSeekBar extends SeekBarUnit {

        public FloatSeekBar(@NonNull View parent) {
            super(parent, R.id.root_toolbar_seek_bar_float_type);
        }
    }

    public static class IntegerSeekBar extends SeekBarUnit {

        public IntegerSeekBar(@NonNull View parent) {
            super(parent, R.id.root_toolbar_seek_bar_integer_type);
        }
    }

    @Deprecated
    public static class LegacySeekBarUnit extends SeekBarUnit {

        public LegacySeekBarUnit(@NonNull View parent) {
            super(parent, R.id.root_toolbar_seek_bar_node);
        }
    }

    /**
     * The container must hold both end labels, because the constructor colours them without
     * checking for null.
     */
    public static class LabeledSeekBar extends SeekBarUnit {
        private final TextView startLabel;
        private final TextView endLabel;

        public LabeledSeekBar(@NonNull View parent, int containerViewId, @ColorInt int labelColor) {
            super(parent, containerViewId);
            this.startLabel = (TextView) this.container.findViewById(R.id.text_view_seek_bar_label_start);
            this.endLabel = (TextView) this.container.findViewById(R.id.text_view_seek_bar_label_end);
            this.startLabel.setTextColor(labelColor);
            this.endLabel.setTextColor(labelColor);
        }

        public void setLabels(String startLabelText, String endLabelText) {
            this.startLabel.setText(startLabelText);
            this.endLabel.setText(endLabelText);
        }

        public final void setContentDescriptions(String startCd, String endCd) {
            this.startLabel.setContentDescription(startCd);
            this.endLabel.setContentDescription(endCd);
        }

        public final void setLabelDescriptions(String startCd, String endCd) {
            setContentDescriptions(startCd, endCd);
        }
    }

    /** A labeled bar whose value text a subclass may rewrite (e.g. without the screen offset). */
    public static class pendingValue extends LabeledSeekBar {
        public pendingValue(@NonNull View parent, int containerViewId, @ColorInt int labelColor) {
            super(parent, containerViewId, labelColor);
        }

        public void setSideLabels(String startLabelText, String endLabelText) {
            setLabels(startLabelText, endLabelText);
        }

        public void setSideDescriptions(String startCd, String endCd) {
            setContentDescriptions(startCd, endCd);
        }

    }

    /** The bar of the looks toolbar. */
    public static class SeekBarListener extends SeekBarUnit {
        public SeekBarListener(@NonNull View parent) {
            super(parent, R.id.root_toolbar_seek_bar_node);
        }
    }

    /**
     * Either flag hides the bar; see applyVisibility.
     */
    public static enum Flag {
        MODE_COLOR_PICKER,
        MODE_FORCE_HIDE;

        private Flag() {
        }
    }


    /**
     * Holds the unit weakly and removes itself once the unit has been collected; only curView
     * updates reach handleIdle, while other buffer names are ignored.
     */
    private static class WeakBufferObserver implements StatusManager.BufferObserver {
        @NonNull
        private final WeakReference<SeekBarUnit> unitRef;

        private WeakBufferObserver(@NonNull SeekBarUnit unit) {
            this.unitRef = new WeakReference<>(unit);
        }

        @Override
        public void onBufferUpdated(ImageLoader.BufferName name) {
            SeekBarUnit unit = this.unitRef.get();
            if (unit == null) {
                this.unregister();
            } else {
                if (name == ImageLoader.BufferName.curView) {
                    unit.handleIdle();
                }

            }
        }

        void register() {
            StatusManager.getInstance().addBufferObserver(this);
        }

        void unregister() {
            StatusManager.getInstance().removeBufferObserver(this);
        }
    }
}
