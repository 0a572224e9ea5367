/*
 * Lists the past week's acne records, one text row each, and opens a record dialog when a row is
 * tapped. onCreate builds a ListView over an ArrayAdapter of strings, and loadRecords fills it.
 * The adapter rows and the shown list are filled in the same loop, so row position i always
 * matches shown.get(i), which the click listener relies on. Closing a dialog reloads the list.
 * Pressing back in a diary opened from the camera restarts the acne camera before the normal back
 * handling runs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne.AcneRecordDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.AcneDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.Brand;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import android.util.Log;

/**
 * The skin diary: the week's acne scans the acne camera saved, newest first, each with its grade
 * and pimple, blackhead and mark counts; a row opens the scan's page. OPEN_PAGE opens the newest
 * scan's page at once. Opened from the camera (FROM_CAMERA), leaving the diary goes back to the
 * camera facing as it was (FACING_BACK) for a new scan.
 */
public class SkinCareDailyActivity extends BaseFragmentActivity {

    /**
     * Holds every load subscription so that onDestroy can dispose of them; a result that arrives
     * after disposal is dropped.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<AcneDaily.AcneRecord> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Brand selectedBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> openRecord(shown.get(position)));
        setContentView(list);
        // OPEN_PAGE affects only this first load; reloads after a dialog always pass false.
        loadRecords(getIntent().getBooleanExtra("OPEN_PAGE", false));
    }

    private void loadRecords(boolean openNewest) {
        disposables.add(AcneDaily.getRecords(SkinCareDaily.Period.TITLE_1W)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(records -> {
                    final List<String> rows = new ArrayList<>();
                    // One locale-dependent date-time format per load, used for each row's record
                    // date.
                    final DateFormat format = DateFormat.getDateTimeInstance();
                    shown.clear();
                    // The map is keyed by date, so descendingMap lists the newest record first;
                    // deleted records are left out of both lists, which keeps their positions
                    // aligned.
                    for (AcneDaily.AcneRecord record : records.descendingMap().values()) {
                        if (!record.isDeleted) {
                            shown.add(record);
                            // Each count sums the three face sides: front 2, left 1 and right 0
                            // pimples show as 3.
                            rows.add(getString(R.string.acne_diary_row, format.format(record.date), record.geaGrade,
                                    record.frontFacePimple + record.leftFacePimple + record.rightFacePimple,
                                    record.frontFaceBlackhead + record.leftFaceBlackhead + record.rightFaceBlackhead,
                                    record.frontFacePigmentedMark + record.leftFacePigmentedMark + record.rightFacePigmentedMark));
                        }
                    }
                    adapter.clear();
                    adapter.addAll(rows);
                    // shown.get(0) is the newest record that is not deleted; a week with none
                    // opens nothing.
                    if (openNewest && !shown.isEmpty()) {
                        openRecord(shown.get(0));
                    }
                }, error -> Log.e("SkinCareDailyActivity", "records", error)));
    }

    private void openRecord(AcneDaily.AcneRecord record) {
        final AcneRecordDialog dialog = new AcneRecordDialog(this, this, record, 1);
        // The list is rebuilt from AcneDaily after every dialog closes, with openNewest false so
        // that no dialog opens again on its own.
        dialog.setOnDismissListener(closed -> loadRecords(false));
        dialog.show();
    }

    @Override
    protected boolean handleBackPressed() {
        if (getIntent().getBooleanExtra("FROM_CAMERA", false)) {
            // CLEAR_TOP with SINGLE_TOP brings back an AcneCamActivity already in the task instead
            // of stacking a new one, and FACING_BACK is passed on as CAMERA_FACING_BACK.
            startActivity(new Intent(this, AcneCamActivity.class)
                    .putExtra("CAMERA_FACING_BACK", getIntent().getBooleanExtra("FACING_BACK", false))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        // The base class's back handling still runs in both cases.
        return super.handleBackPressed();
    }

    /** The brand chosen in the brand list; its products are the ones offered. */
    public void selectBrand(Brand brand) {
        // The last brand passed in replaces any earlier one.
        selectedBrand = brand;
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending loads from filling the adapter of a destroyed
        // activity.
        disposables.dispose();
        super.onDestroy();
    }
}
