package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.Brand;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The skin diary: the week's scan records, newest first, each with its score and skin age. The
 * score shown first comes from the "SCORE" extra; the brand list picks whose products are shown.
 */
public class SkinCareDailyActivity extends BaseFragmentActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private ArrayAdapter<String> adapter;
    private SkinCareDaily.Score score = SkinCareDaily.Score.ALL;
    private Brand selectedBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int scoreIndex = getIntent().getIntExtra("SCORE", 0);
        if (scoreIndex >= 0 && scoreIndex < SkinCareDaily.Score.values().length) {
            score = SkinCareDaily.Score.values()[scoreIndex];
        }
        final ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        setContentView(list);
        loadRecords();
    }

    private void loadRecords() {
        disposables.add(SkinCareDaily.a(SkinCareDaily.Period.TITLE_1W)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(records -> {
                    final List<String> rows = new ArrayList<>();
                    final DateFormat format = DateFormat.getDateTimeInstance();
                    for (Map.Entry<Date, SkinCareDaily.SkinRecord> entry : records.descendingMap().entrySet()) {
                        final SkinCareDaily.SkinRecord record = entry.getValue();
                        if (!record.isDeleted) {
                            rows.add(format.format(entry.getKey()) + "  " + scoreOf(record) + "  (" + record.skinAge + ")");
                        }
                    }
                    adapter.clear();
                    adapter.addAll(rows);
                }, error -> android.util.Log.e("SkinCareDailyActivity", "records", error)));
    }

    private int scoreOf(SkinCareDaily.SkinRecord record) {
        switch (score) {
            case WRINKLE: return record.wrinkle;
            case SPOT: return record.spot;
            case TEXTURE: return record.texture;
            case DARK_CIRCLE: return record.darkCircle;
            default: return record.totalScore;
        }
    }

    /** The brand chosen in the brand list; its products are the ones offered. */
    public void selectBrand(Brand brand) {
        selectedBrand = brand;
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
