/*
 * Drives an effect from an integer seek bar. Positions shown on the bar are moved by
 * ScreenOffset.addOffset, and values written to the data are moved back by
 * ScreenOffset.subtractOffset. Each user change is stored through applyValue. It then runs the
 * subclass's task Single, and applyBeautifier is called when that Single finishes. On setup the
 * bar shows the current value from getCurrentValue, and that value is written back as an integer.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ResourceColorHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ScreenOffset;
import com.pf.common.rx.RxErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Single;

import ui.dialogs.BusyIndicatorDialog;

/**
 * Base for panels whose effect takes an intensity value from a seek bar.
 */
public abstract class IntensityPanel extends BeautyFeaturePanel {

    /**
     * Set up the parameters in the "intensity" style for the panel's UI.
     */
    @Override
    protected void setupToolbar() {
        seekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override protected void onValueChanged(int value, boolean fromUser, final boolean committed) {
                // Programmatic moves, such as setProgress during setup or applyVisibility, do not
                // re-apply the effect.
                if (!fromUser)
                    return;

                if (canApply()) {
                    updateUndoButton();

                    // Converts the bar position back to the stored scale, the inverse of the
                    // addOffset used when the bar is filled.
                    int adjusted = ScreenOffset.subtractOffset(value);
                    applyValue(getEditData(), adjusted);
                    // doFinally calls applyBeautifier whether the task succeeds or fails, passing
                    // !committed so a drag in progress and a final release are told apart. The
                    // subscription is added as a disposable, and errors go to
                    // RxErrorHandler.ON_ERROR.
                    addDisposable(getTaskObservable()
                            .doFinally(new Action() { @Override public void run() throws Exception { applyBeautifier(false, !committed); } })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Functions.emptyConsumer(), RxErrorHandler.ON_ERROR)
                    );
                }
            }

            @Override public void setValue(int value) {
                // Values set from outside also have the offset removed before reaching the base
                // bar.
                super.setValue(ScreenOffset.subtractOffset(value));
            }
        };

        seekBar.setActionHandler(WorkUnits.forEditView(this)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .build());

        // Show the current value.
        final float currentValue = getCurrentValue(getEditData());

        seekBar.setTintColor(ResourceColorHelper.getColor2(R.color.eyebrows_panel_color));
        // The float is truncated before the offset is added; a stored 42.7 shows as position
        // addOffset(42).
        seekBar.setProgress(ScreenOffset.addOffset((int) currentValue));

        // Writes the truncated value back, so the edit data holds the same integer the bar shows.
        applyValue(getEditData(), (int) currentValue);
    }

    protected abstract Single<BeautifierTaskInfo> getTaskObservable();

    @Override
    protected void applyVisibility(final int visibility) {
        // The given value is treated as a stored-scale value and shifted onto the bar's scale.
        seekBar.setProgress(ScreenOffset.addOffset(visibility));
    }
}
