/*
 * Lets the user edit a skin analysis report in place. onCreate fills six text fields from the
 * report, and a click on the confirm view parses and checks each field. The report is written only
 * when every field is valid, and then the dialog dismisses; otherwise each bad field shows an
 * error and the dialog stays open.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pf.makeupcam.camera.SkinCare;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import ui.dialogs.BaseDialog;

public final class SkinScoreEditDialog extends BaseDialog {
    private EditText skinAgeInput;
    private EditText totalScoreInput;
    private EditText spotInput;
    private EditText wrinkleInput;
    private EditText textureInput;
    private EditText darkCircleInput;

    /**
     * Updated in place, so the caller sees the new values after dismissal; it is left untouched
     * while any field is invalid.
     */
    private final SkinCare.SkinAnalysisReport report;

    public SkinScoreEditDialog(Activity activity, SkinCare.SkinAnalysisReport report) {
        super(activity, R.layout.dialog_skin_score_edit);
        this.report = report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        populateInputs();

    }

    private void bindViews(){
        skinAgeInput = (EditText) findViewById(R.id.skinAgeInput);
        totalScoreInput = (EditText) findViewById(R.id.totalScoreInput);
        spotInput = (EditText) findViewById(R.id.spotInput);
        wrinkleInput = (EditText) findViewById(R.id.wrinkleInput);
        textureInput = (EditText) findViewById(R.id.textureInput);
        darkCircleInput = (EditText) findViewById(R.id.darkCircleInput);

        // The confirm view triggers validation; the dialog closes only on success.
        findViewById(R.id.skin_score_edit_dialog_view).setOnClickListener(v -> saveReport(v));
    }

    private void saveReport(View v){
        // Every field is checked even after a failure, so all errors appear at once.
        boolean isLegal = true;

        // Skin age has no range check: only text that is not a number marks it.
        int skinAge = 0;
        try {
            skinAge = Integer.parseInt(skinAgeInput.getText().toString());
        } catch (NumberFormatException e) {
            skinAgeInput.setError("Skin age is NOT a number.");
            isLegal = false;
        }
        // Empty or non-numeric text is read as -1, so the field is marked as out of range.
        int totalScore = parseScore(totalScoreInput);
        if(isOutOfRange(totalScore)){
            totalScoreInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }
        int spot = parseScore(spotInput);
        if(isOutOfRange(spot)){
            spotInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }
        int wrinkle = parseScore(wrinkleInput);
        if(isOutOfRange(wrinkle)){
            wrinkleInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }
        int texture = parseScore(textureInput);
        if(isOutOfRange(texture)){
            textureInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }
        int darkCircle = parseScore(darkCircleInput);
        if(isOutOfRange(darkCircle)){
            darkCircleInput.setError("Range is NOT in 0~100.");
            isLegal = false;
        }

        // No field is written unless all of them passed, so the report is never partly updated.
        if(!isLegal){
            return;
        }

        report.skin_age = skinAge;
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
     * -1 lies below the accepted range, so isOutOfRange rejects it; a typed -1 is rejected in the
     * same way.
     */
    private static int parseScore(EditText input){
        try {
            return Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isOutOfRange(int score){
        // Both bounds are inclusive: 0 and 100 pass, while -1 and 101 fail.
        return score < 0 || score > 100;
    }
}
