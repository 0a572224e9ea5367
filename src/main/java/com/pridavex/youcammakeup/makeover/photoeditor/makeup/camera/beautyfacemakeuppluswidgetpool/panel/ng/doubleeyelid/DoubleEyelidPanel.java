/*
 * Runs the double-eyelid editing panel: a pattern list and an intensity seek bar both write into
 * the DoubleEyelidData held by the edit data, and user or template changes are then sent to the
 * Stylist as render requests. Setup runs once from onActivityCreated, which creates the seek bar,
 * then the adapter, then syncs both to stored data. That order is needed because each sync step
 * touches the seek bar and the adapter. Template choices, pattern taps and seek-bar drags all go
 * through setPattern, applyIntensity, updatePatternSelection and applyBeautifier, and image-state
 * events resync the controls from stored data.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.doubleeyelid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import ui.dialogs.BusyIndicatorDialog;

public class DoubleEyelidPanel extends EditingSessionPanel {
    private RecyclerView patternList;
    private DoubleEyelidPatternAdapter patternAdapter;
    private SeekBarUnit seekBarUnit;
    /**
     * Read only in updateUndoButton: when true, the stored intensity is not copied to the seek
     * bar, so it keeps the 50 set in setupImageViewer.
     */
    private boolean isFirstLoad;
    /**
     * One listener for the panel's lifetime, returned by getSkuPanelState.
     */
    private final SkuPanel.Listener skuPanelState = new DoubleEyelidSkuPanelListener(this);

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.DOUBLE_EYELID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.double_eyelid_panel, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured before getOrCreateEyelidData creates default data, so a first visit keeps the seek
        // bar at 50 instead of the stored intensity of 0.
        isFirstLoad = getEditData().getDoubleEyelidData() == null;
        resolveTemplate();
    }

    @Override
    protected io.reactivex.Completable onTemplateChosen(MakeupTemplate template) {
        return io.reactivex.Completable.fromRunnable((Runnable) () -> applyTemplate(template));
    }

    /**
     * An empty pattern id leaves the current pattern untouched. A render runs only if the adapter
     * holds a selection after updatePatternSelection and that GUID differs from the stored one, so
     * applying a template with the current pattern does nothing.
     */
    private void applyTemplate(MakeupTemplate template) {
        if (!TextUtils.isEmpty(template.getPatternId())) {
            updatePatternSelection(template.getPatternId());
            if (patternAdapter.bindInplaceDownload() != null && setPattern(patternAdapter.bindInplaceDownload())) {
                applyBeautifier(true, true);
            }
        }
    }

    /**
     * The seek bar and the adapter must both exist before updateUndoButton runs, since
     * updatePatternSelection uses both.
     */
    private void resolveTemplate() {
        setupImageViewer();
        setupToolbar();
        updateUndoButton();
    }

    private void setupImageViewer() {
        seekBarUnit = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean persist) {
                Log.d("DoubleEyelidPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + persist);
                if (fromUser) {
                    applyIntensity(progress);
                    // When persist is false the request is built as final and saves state; when
                    // true it only applies the effect. The pattern flag stays false because only
                    // intensity moved.
                    applyBeautifier(false, !persist);
                }
            }
        };
        seekBarUnit.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        // Default intensity for a first visit; when data already existed, updateUndoButton
        // replaces it with the stored intensity.
        seekBarUnit.setProgress(50);
    }

    private void setupToolbar() {
        patternList = (RecyclerView) findView(R.id.patternList);
        patternAdapter = new DoubleEyelidPatternAdapter(this, patternList);

        final SelectableAdapter.Trigger trigger = new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                // Going from no pattern ("") to a real one resets the seek bar to 50 before
                // setPattern reads it, so the first tap on a pattern stores intensity 50 rather
                // than a leftover value. A null current selection does not count as no pattern.
                if (isFirstApplication(patternAdapter.bindInplaceDownload(), patternAdapter.getItem(holder.getItemPosition()).getGuid())) {
                    seekBarUnit.setProgress(50);
                }

                patternAdapter.setSelectedPosition(
                        holder.getItemPosition()
                );

                // Tapping the pattern that is already stored makes setPattern return false, so no
                // render is requested.
                if (setPattern(patternAdapter.bindInplaceDownload())) {
                    updatePatternSelection(patternAdapter.bindInplaceDownload());
                    applyBeautifier(true, true);
                }

                return true;
            }
        };

        // Both view types share one trigger, so the none entry and the patterns take the same
        // path.
        patternAdapter.setClickListener(DoubleEyelidPatternAdapter.ViewType.NONE.ordinal(), trigger);
        patternAdapter.setClickListener(DoubleEyelidPatternAdapter.ViewType.PATTERN.ordinal(), trigger);

        patternList.setAdapter(patternAdapter);
    }

    /**
     * Syncs the list and the seek bar to stored data, creating default data (empty GUID, intensity
     * 0) if none exists. The seek bar stays hidden while the GUID is empty.
     */
    private void updateUndoButton() {
        final DataEditCenter.DoubleEyelidData data = getOrCreateEyelidData();
        updatePatternSelection(data.getPatternGuid());
        if (!isFirstLoad) {
            seekBarUnit.setProgress(data.getIntensity());
        }
    }

    /**
     * True only when going from "" to a non-empty GUID; a null before-value yields false.
     */
    private static boolean isFirstApplication(String before, String after) {
        return isNoPattern(before) && !isNoPattern(after);
    }

    /**
     * The empty GUID is the marker for no pattern, as created in getOrCreateEyelidData; null is
     * not treated as no pattern.
     */
    private static boolean isNoPattern(String pattern) {
        return ("").equals(pattern);
    }

    /**
     * Every method that writes eyelid data calls this first, so it never works on null. Default
     * data is stored on the edit data through setDoubleEyelidData.
     */
    private DataEditCenter.DoubleEyelidData getOrCreateEyelidData() {
        final DataEditCenter dataEditCenter = getEditData();
        DataEditCenter.DoubleEyelidData doubleEyelidData = dataEditCenter.getDoubleEyelidData();
        if (doubleEyelidData == null) {
            doubleEyelidData = new DataEditCenter.DoubleEyelidData("", 0.0f, new YMKPrimitiveData.PrimitiveColor(Color.BLACK));
            dataEditCenter.setDoubleEyelidData(doubleEyelidData);
        }
        return doubleEyelidData;
    }

    /**
     * Returns false without touching data when the GUID is already stored, and callers use that to
     * skip rendering. Otherwise the intensity follows the choice: the seek bar's value for a real
     * pattern, 0 for "". For example, switching to "" with the bar at 70 stores 0. The pattern
     * must be non-null, since equals is called on it.
     */
    private boolean setPattern(final String pattern) {
        final DataEditCenter.DoubleEyelidData eyelidData = getOrCreateEyelidData();
        if (pattern.equals(eyelidData.getPatternGuid())) {
            return false;
        }

        eyelidData.setPatternGuid(pattern);
        applyIntensity(!"".equals(pattern) ? seekBarUnit.getProgress(): 0);

        return true;
    }

    /**
     * Keeps the color's intensity and the data's own intensity equal; both are written on every
     * call.
     */
    private void applyIntensity(final int intensity) {
        final DataEditCenter.DoubleEyelidData eyelidData = getOrCreateEyelidData();
        eyelidData.getColor().setIntensity(intensity);
        eyelidData.setIntensity(intensity);
    }

    /**
     * initial picks the task kind: true marks it final, applies the effect and saves state, while
     * false only applies the effect. Any pending Stylist task is cancelled before the new request
     * is queued.
     */
    private void applyBeautifier(boolean patternChanged, boolean initial) {
        BeautifierTaskInfo beautifierTaskInfo = initial ?
                BeautifierTaskInfo.builder().markFinal().applyEffect().saveState().build() : BeautifierTaskInfo.builder().applyEffect().build();
        Stylist.getInstance().cancelPendingTask();
        applyStyle(
                new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), beautifierTaskInfo)
                    .setPatternChanged(patternChanged)
                    .setCallback(Stylist.getInstance().taskCallback)
                .build()
        );
    }

    /**
     * For "" the seek bar is hidden but keeps its layout space. A GUID the adapter does not list
     * clears the selection rather than leaving a stale one.
     */
    private void updatePatternSelection(final String pattern) {
        int state = !"".equals(pattern) ? View.VISIBLE : View.INVISIBLE;
        seekBarUnit.setVisibility(state);
        int index = patternAdapter.indexOf(pattern);
        if (index < 0) {
            patternAdapter.clearSelection();
        } else {
            patternAdapter.setSelectedPosition(index);
            RecyclerScrollUnit.scrollToPosition(patternList, index);
        }
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        // Events without a state change are ignored. Otherwise the controls are resynced to stored
        // data, and unlike updateUndoButton the intensity is always copied, without checking
        // isFirstLoad.
        if (!event.isStateChanged()) {
            return;
        }

        final DataEditCenter.DoubleEyelidData editData = getOrCreateEyelidData();
        updatePatternSelection(editData.getPatternGuid());
        seekBarUnit.setProgress(editData.getIntensity());
    }

    @Override
    public SkuPanel.Listener getSkuPanelState() {
        return skuPanelState;
    }
}
