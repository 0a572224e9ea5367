package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pf.makeupcam.camera.SkinCare;
import ui.dialogs.BaseDialog;

public final class SkinScoreEditDialog extends BaseDialog {
    private EditText skinAgeInput;
    private EditText totalScoreInput;
    private EditText spotInput;
    private EditText wrinkleInput;
    private EditText textureInput;
    private EditText darkCircleInput;

    private final SkinCare.SkinAnalysisReport report;

    public SkinScoreEditDialog(Activity activity, SkinCare.SkinAnalysisReport report) {
        super(activity, 2131427845);
        this.report = report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        populateInputs();

    }

    private void bindViews(){
        skinAgeInput = (EditText) findViewById(2131300035);
        totalScoreInput = (EditText) findViewById(2131300037);
        spotInput = (EditText) findViewById(2131300060);
        wrinkleInput = (EditText) findViewById(2131300064);
        textureInput = (EditText) findViewById(2131300062);
        darkCircleInput = (EditText) findViewById(2131300046);

        findViewById(2131299742).setOnClickListener(v -> saveReport(v));
    }

    /**
     * Every score field is checked before anything is written, so invalid input leaves the report
     * untouched and marks each bad field. Skin age gets no range check.
     */
    private void saveReport(View v){
        boolean isLegal = true;

        // Integer.parseInt throws NumberFormatException on empty or non-numeric text. That
        // exception is not caught here.
        int totalScore = Integer.parseInt(totalScoreInput.getText().toString());
        if(isOutOfRange(totalScore)){
            totalScoreInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }
        int spot = Integer.parseInt(spotInput.getText().toString());
        if(isOutOfRange(spot)){
            spotInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }
        int wrinkle = Integer.parseInt(wrinkleInput.getText().toString());
        if(isOutOfRange(wrinkle)){
            wrinkleInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }
        int texture = Integer.parseInt(textureInput.getText().toString());
        if(isOutOfRange(texture)){
            textureInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }
        int darkCircle = Integer.parseInt(darkCircleInput.getText().toString());
        if(isOutOfRange(darkCircle)){
            darkCircleInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }

        if(!isLegal){
            return;
        }

        // The report is changed in place. The caller's object sees the new values after the dialog
        // is dismissed.
        report.skin_age = Integer.parseInt(skinAgeInput.getText().toString());
        report.total_score = totalScore;
        report.spot_report = spot;
        report.wrinkle_report = wrinkle;
        report.texture_report = texture;
        report.dark_circle_report = darkCircle;

        dismiss();

    }

    private void populateInputs(){
        skinAgeInput.setText(String.valueOf(report.skin_age));
        totalScoreInput.setText(String.valueOf(report.total_score));
        spotInput.setText(String.valueOf(report.spot_report));
        wrinkleInput.setText(String.valueOf(report.wrinkle_report));
        textureInput.setText(String.valueOf(report.texture_report));
        darkCircleInput.setText(String.valueOf(report.dark_circle_report));
    }

    /**
     * The bounds are inclusive: 0 and 100 are valid, while -1 and 101 are rejected.
     */
    private static boolean isOutOfRange(int score){
        return score < 0 || score > 100;
    }
}
