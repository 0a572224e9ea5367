/*
 * Shows one saved skin-care diary record: it loads the record's photo, detects the face and runs
 * skin analysis in the background, then overlays the analysis for the chosen score kind. The flow
 * starts in onShow, which loads the photo with Glide. Once the photo is ready, a
 * SkinReportImageTask draws the first overlay and stores the detection in makeupResult; the score
 * rows become clickable only when that overlay is non-null. Each later row click redraws the
 * overlay from makeupResult through switchImage. A Session from imageLoader is held during each
 * background step and closed when its result reaches the UI. The delete button removes the record
 * locally or on the server and sets the flag read by isRecordDeleted.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyberlink.beautycircle.model.network.NetworkUser;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.youcammakeup.jniproxy.FaceInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SkincarePreviewEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pf.common.AppContext;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.DateUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkUtils;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.SkinCare;

import java.io.File;
import java.util.Date;
import java.util.TreeMap;

import io.reactivex.functions.Consumer;
import ui.dialogs.AlertDialog;
import ui.dialogs.BaseDialog;

/**
 * Acts as its own show listener, so the photo load starts only once the dialog is on screen and
 * its views are bound.
 */
public class SkinCareDetailDialog extends BaseDialog implements DialogInterface.OnShowListener {
    /**
     * The record being shown. The delete flow changes its uid, URLs and isDeleted flag and writes
     * it back through SkinCareDaily.
     */
    private final SkinCareDaily.SkinRecord record;
    /**
     * Used only through imageLoader.a(500, 0); the Session it returns is closed when each
     * background step ends.
     */
    private final ActivityHost imageLoader;
    /**
     * Score kind chosen when the dialog opens. It picks the first overlay parameters and the
     * initial row selection, and must be non-null because it is used in switch statements.
     */
    private final SkinCareDaily.Score scoreType;
    /**
     * Set by SkinReportImageTask inside its run method. It holds the source photo, the detected
     * faces and the record's saved report, and switchImage plus the long-press preview read it
     * afterwards.
     */
    LiveMakeupCtrl.MakeupResult makeupResult;
    /**
     * Current overlay bitmap, or null. It is replaced by each redraw, restored by the touch
     * listener and recycled in dismiss().
     */
    Bitmap resultBitmap;
    private TextView totalScoreText;
    private TextView skinAgeText;
    private View progressView;
    private ImageView previewImage;
    private View closeButton;
    private View deleteButton;
    private View resultContainer;
    /**
     * One guard shared by the delete button and every score-row listener.
     */
    private final ClickGuard pendingTask = new ClickGuard();
    /**
     * Set only right before dismiss(), after a local or server delete completes.
     */
    private boolean recordDeleted;
    /**
     * Extra clickable view for the all-scores choice. It is registered with the score listener and
     * its selected state follows updateSelection.
     */
    View allScoreView;
    /**
     * Indexed by SkinCareDaily.Score ordinal, so the size must match the number of score kinds and
     * the SkinCareDaily.SCORE_ROW_IDS id table.
     */
    final ScoreRow[] scoreRows = new ScoreRow[5];
    /**
     * Maps the clicked view to overlay parameters for one score kind. Any other registered view,
     * meaning the ALL row or allScoreView, falls to the last branch and shows all four kinds.
     */
    private final View.OnClickListener scoreClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Clicking the kind already shown does nothing, so no redraw starts.
            if (v.isSelected())
                return;

            // Disabling clears selection on the four detail rows, and buildParameters then
            // reselects the clicked one, so this order matters. The controls come back in
            // showImage when the redraw ends.
            setControlsEnabled(false);
            SkinCare.SkinAnalysisParameters params;
            String sourceId;
            if (v == scoreRows[SkinCareDaily.Score.WRINKLE.ordinal()].getRoot())
            {
                params = buildParameters(true, false, false, false, true);
                sourceId = "wrinkle";
            }
            else if (v == scoreRows[SkinCareDaily.Score.SPOT.ordinal()].getRoot())
            {
                params = buildParameters(false, true, false, false, true);
                sourceId = "spot";
            }
            else if (v == scoreRows[SkinCareDaily.Score.TEXTURE.ordinal()].getRoot())
            {
                params = buildParameters(false, false, true, false, true);
                sourceId = "texture";
            }
            else if (v == scoreRows[SkinCareDaily.Score.DARK_CIRCLE.ordinal()].getRoot())
            {
                params = buildParameters(false, false, false, true, true);
                sourceId = "dark_circle";
            }
            else
            {
                params = buildParameters(true, true, true, true, true);
                sourceId = "all";
            }

            // Passes the field set by SkinReportImageTask. switchImage falls back to the plain
            // photo if it lacks faces or a bitmap.
            switchImage(params, makeupResult);

            // Logged when the redraw starts, not when it finishes.
            SkincarePreviewEvent.setSourceId(sourceId).setPage("diary_preview").send();
        }
    };
    /**
     * A long press swaps in the unprocessed photo. Returning false leaves the long click
     * unconsumed.
     */
    private View.OnLongClickListener originalPressListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            previewImage.setImageBitmap(makeupResult.bitmap);
            SkincarePreviewEvent.setSourceId("view_original").setPage("diary_preview").send();
            return false;
        }
    };
    /**
     * Puts the overlay back when the finger lifts after a long press. Returning false lets the
     * view keep its own click and long-click handling.
     */
    private View.OnTouchListener restoreTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (MotionEvent.ACTION_UP == event.getAction())
            {
                previewImage.setImageBitmap(resultBitmap);
            }
            return false;
        }
    };

    private final View.OnClickListener deleteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tap is logged before confirmation, so a cancelled delete is still counted.
            SkincarePreviewEvent.setSourceId("delete").setPage("diary_preview").send();
            new AlertDialog.Builder(getActivity())
                    .setNoTitle()
                    .setPositiveButton(R.string.Diary_Delete_RecordDialog_Title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //check if the record present in network

                            SkinCareDaily.getRecords(SkinCareDaily.Period.TITLE_1D)
                                    .subscribe(new Consumer<TreeMap<Date, SkinCareDaily.SkinRecord>>() {
                                        @Override
                                        public void accept(TreeMap<Date, SkinCareDaily.SkinRecord> records) throws Exception {
                                            // Looked up by the record's date key. A matching
                                            // stored record lends its uid, and that uid decides
                                            // which branch below runs.
                                            SkinCareDaily.SkinRecord storedRecord = records.get(record.date);
                                            // take over the cloud id of the stored record, if there is one
                                            if(!records.isEmpty()) {
                                                if (storedRecord != null) {
                                                    record.uid = storedRecord.uid;
                                                }
                                            }

                                            // update state
                                            if(record.uid == null)
                                            {
                                                // Record with no cloud id: its files are removed
                                                // while the URLs are still set, then the URLs are
                                                // blanked. The record is written back with isDeleted
                                                // set rather than removed here.
                                                deleteRecordFiles(record);
                                                record.avatarUrl = Uri.parse("");
                                                record.originalUrl = Uri.parse("");
                                                record.isDeleted = true;
                                                SkinCareDaily.putRecord(record);
                                                SkinCareDaily.save();
                                                recordDeleted = true;
                                                dismiss();
                                            }
                                            else if(NetworkUtils.isConnected(AppContext.get())) {
                                                // Server delete. On success the dialog is marked
                                                // deleted and closed; on failure it stays open.
                                                uploadRecord(record.uid);
                                            }else{
                                                 // no network
                                                new AlertDialog.Builder(getActivity()).setNoTitle().setPositiveButton(R.string.Diary_NoNetwork_RecordDialog_Title, null).setMessage(R.string.dialog_Ok_button).show();
                                            }
                                        }
                                    });
                        }
                    })
                    .setNegativeButton(R.string.dialog_Cancel_button, null)
                    .setMessage(R.string.Diary_Delete_DialogTitle)
                    .show();
        }
    };

    /**
     * Only stores the arguments; the views are built later in onCreate.
     */
    public SkinCareDetailDialog(Activity activity, SkinCareDaily.SkinRecord record, ActivityHost imageLoader, SkinCareDaily.Score scoreType)
    {
        super(activity, R.style.BC_AlertDialogScheme_Theme_Bg_Gradation);
        this.record = record;
        this.imageLoader = imageLoader;
        this.scoreType = scoreType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with VenusHelper.getInstance().exitSkinAnalysisMode() in dismiss().
        VenusHelper.getInstance().setSkinAnalysisMode(true);

        // Views and score rows are bound before the show listener is set, because onShow starts
        // the load that fills them.
        initViews();
        setOnShowListener(this);

        SkincarePreviewEvent.setSourceId("show").setPage("diary_preview").send();
    }

    /**
     * Builds one ScoreRow per SkinCareDaily.SCORE_ROW_IDS entry, in ordinal order. The score rows
     * get no click listener here; SkinReportImageTask adds them once the first overlay exists.
     */
    private void initViews()
    {
        resultContainer = findViewById(R.id.previewBox);
        closeButton = findViewById(R.id.closeButton);
        previewImage = (ImageView)findViewById(R.id.previewImage);
        progressView = findViewById(R.id.progressView);
        deleteButton = findViewById(R.id.deleteButton);
        totalScoreText = (TextView)findViewById(R.id.totalScore);
        skinAgeText = (TextView)findViewById(R.id.skinAge);
        allScoreView = findViewById(R.id.scoreTableAll);

        // Stays hidden until showReport makes it visible.
        progressView.setVisibility(View.INVISIBLE);
        for(int i = 0; i < scoreRows.length; ++i)
        {
            scoreRows[i] = new ScoreRow(findViewById(SkinCareDaily.SCORE_ROW_IDS[i]));
        }

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        deleteButton.setOnClickListener(pendingTask.wrap(deleteClickListener));
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        loadOriginalImage();
    }

    /**
     * The close button, the delete paths and the failure alerts all go through this override, so
     * each of them leaves the analysis mode entered in onCreate.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Only the overlay bitmap is recycled. The Glide photo in makeupResult.bitmap is not touched
        // here.
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        VenusHelper.getInstance().exitSkinAnalysisMode();
    }

    /**
     * Loads record.originalUrl with Glide. When the bitmap arrives, it shows the bitmap and starts
     * SkinReportImageTask with parameters for scoreType and a report built from the record's saved
     * scores. A failed load offers a retry, which calls this method again.
     */
    private void loadOriginalImage()
    {
        // No URL: the alert's button closes the dialog. No session has been opened yet, so there
        // is none to close.
        if(record.originalUrl == null)
        {
            new AlertDialog.Builder(getActivity())
                .setNoTitle()
                .setPositiveButton(R.string.Diary_NoNetwork_RecordDialog_Title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                }).setMessage(R.string.dialog_Ok_button)
                .show();
            return;
        }
        // Stays open until the report task's result or failure reaches the UI thread, or until the
        // load fails below.
        final Session session = imageLoader.a(500, 0);
        Glide.with(getActivity())
                .asBitmap()
                .load(record.originalUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Closing the session and building the alerts are posted to the main
                        // thread, whichever thread Glide calls back on.
                        AppContext.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                session.close();
                                if(NetworkUtils.isConnected(AppContext.get())) {
                                    new AlertDialog.Builder(getActivity()).setNoTitle().setPositiveButton(R.string.Diary_LoadFileFail_RecordDialog_Title, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A retry re-runs the whole load and opens a new
                                            // session, since this one is already closed.
                                            loadOriginalImage();
                                        }
                                    }).setNegativeButton(R.string.dialog_Close_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dismiss();
                                        }
                                    }).setMessage(R.string.dialog_Ok_button).show();
                                }else{
                                    new AlertDialog.Builder(getActivity()).setNoTitle().setPositiveButton(R.string.Diary_NoNetwork_RecordDialog_Title, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dismiss();
                                        }
                                    }).setMessage(R.string.dialog_Ok_button).show();
                                }
                            }
                        });
                        // Returning false lets Glide go on to notify the target of the failure as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        AppContext.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if(previewImage != null) {
                                    // A recycled bitmap is only logged; it is still set on the
                                    // view.
                                    if (bitmap.isRecycled())
                                        Log.d("FABRIC_CANT_DRAW_TAG", "SkinCareDetailDialog Glide load onResourceReady - resource isRecycled");
                                    previewImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                        // isEvent is false here because the row selection is applied later, by
                        // showReport, once the task finishes.
                        SkinCare.SkinAnalysisParameters params;
                        switch (scoreType)
                        {
                            case SPOT:
                                params = buildParameters(false, true, false, false, false);
                                break;
                            case WRINKLE:
                                params = buildParameters(true, false, false, false, false);
                                break;
                            case TEXTURE:
                                params = buildParameters(false, false, true, false, false);
                                break;
                            case DARK_CIRCLE:
                                params = buildParameters(false, false, false, true, false);
                                break;
                            default:
                                params = buildParameters(true, true, true, true, false);
                        }

                        // The displayed scores come from the saved record. This report passes
                        // through the task into makeupResult and back out to showReport.
                        SkinCare.SkinAnalysisReport report = new SkinCare.SkinAnalysisReport();
                        report.spot_report = record.spot;
                        report.texture_report = record.texture;
                        report.wrinkle_report = record.wrinkle;
                        report.dark_circle_report = record.darkCircle;
                        report.total_score = record.totalScore;
                        report.skin_age = record.skinAge;

                        // Hands the session to the task; its result or failure path closes it.
                        generateReportImage(session, bitmap, params, report, scoreType);
                        // Returning false lets the submitted target receive the bitmap as well.
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Fills the score panel. A null report shows "- -" for the total and the age and zero in every
     * row. The score argument then sets the initial selection.
     */
    void showReport(SkinCare.SkinAnalysisReport report, SkinCareDaily.Score score)
    {
        totalScoreText.setText(report != null ? String.valueOf(report.total_score) : "- -");
        ((TextView)findViewById(R.id.totalAge)).setText(report != null ? String.valueOf(report.skin_age) : "- -");
        ((TextView)findViewById(R.id.dateText)).setText(
                (record != null) ?
                        (DateUtils.formatDate(record.date) + " " + DateUtils.formatTime(record.date)) :
                        "");

        if(progressView != null)
        {
            progressView.setVisibility(View.VISIBLE);
        }

        if (report != null)
            updateScoreRows(true, report.total_score, report.spot_report, report.wrinkle_report, report.texture_report, report.dark_circle_report);
        else
            updateScoreRows(true, 0, 0, 0, 0, 0);

        // Example: SPOT calls updateSelection(false, true, false, false) and selects only the spot
        // row. ALL, or any kind not listed, passes four trues, which selects the ALL row instead.
        switch (score) {
            case SPOT:
                updateSelection(false, true, false, false);
                break;
            case WRINKLE:
                updateSelection(true, false, false, false);
                break;
            case TEXTURE:
                updateSelection(false, false, true, false);
                break;
            case DARK_CIRCLE:
                updateSelection(false, false, false, true);
                break;
            default:
                updateSelection(true, true, true, true);
        }
    }

    /**
     * Writes each row's score and a first selected state, with the ALL row set selected
     * unconditionally. showReport then calls updateSelection, which decides the final selection.
     */
    private void updateScoreRows(boolean showAnim, int all, int spot, int wrinkle, int texture, int darkCircle)
    {
        scoreRows[SkinCareDaily.Score.ALL.ordinal()].setScore(all, showAnim);
        scoreRows[SkinCareDaily.Score.ALL.ordinal()].setRowSelected(true);

        scoreRows[SkinCareDaily.Score.SPOT.ordinal()].setScore(spot, showAnim);
        scoreRows[SkinCareDaily.Score.SPOT.ordinal()].setRowSelected(spot != 0);

        scoreRows[SkinCareDaily.Score.WRINKLE.ordinal()].setScore(wrinkle, showAnim);
        scoreRows[SkinCareDaily.Score.WRINKLE.ordinal()].setRowSelected(spot != 0);

        scoreRows[SkinCareDaily.Score.TEXTURE.ordinal()].setScore(texture, showAnim);
        scoreRows[SkinCareDaily.Score.TEXTURE.ordinal()].setRowSelected(spot != 0);

        scoreRows[SkinCareDaily.Score.DARK_CIRCLE.ordinal()].setScore(darkCircle, showAnim);
        scoreRows[SkinCareDaily.Score.DARK_CIRCLE.ordinal()].setRowSelected(spot != 0);
    }

    /**
     * Skips null views and gives each remaining view the guarded scoreClickListener. In this code
     * it is called only from SkinReportImageTask.onDone, when an overlay was produced.
     */
    void setClickListeners(View... views)
    {
        for(View view : views)
        {
            if (view != null)
            {
                view.setOnClickListener(pendingTask.wrap(scoreClickListener));
            }
        }
    }

    /**
     * Covers the close button and the four detail rows, but not the ALL row or allScoreView.
     * Disabling first calls setSelected(false) on the same views; enabling leaves selection as
     * updateSelection set it.
     */
    private void setControlsEnabled(boolean enabled)
    {
        ViewUtils viewUtils = ViewUtils.findViews(
                new View[] {
                closeButton,
                scoreRows[SkinCareDaily.Score.SPOT.ordinal()].getRoot(),
                scoreRows[SkinCareDaily.Score.WRINKLE.ordinal()].getRoot(),
                scoreRows[SkinCareDaily.Score.TEXTURE.ordinal()].getRoot(),
                scoreRows[SkinCareDaily.Score.DARK_CIRCLE.ordinal()].getRoot()}
        );
        if(!enabled)
            viewUtils.setSelected(false);
        viewUtils.setEnabled(enabled);
    }

    /**
     * Starts from setAll(false) and turns on only the requested kinds. With isEvent true it also
     * updates the row selection, which clicks need and the initial load defers. Example: (false,
     * true, false, false, true) selects the spot row and returns spot-only parameters.
     */
    private SkinCare.SkinAnalysisParameters buildParameters(boolean wrinkle, boolean spot, boolean texture, boolean darkCircle, boolean isEvent)
    {
        if (isEvent)
            updateSelection(wrinkle, spot, texture, darkCircle);

        return SkinCare.SkinAnalysisParameters.create()
                .setAll(false)
                .setWrinkle(wrinkle)
                .setSpot(spot)
                .setTexture(texture)
                .setDarkCircle(darkCircle);
    }

    /**
     * A row is selected when its flag is set and not all four flags are set. With all four set,
     * only the ALL row and allScoreView are selected. The total and age texts get a black shadow
     * (radius 2, offset 1, 1) except in the all state.
     */
    private void updateSelection(boolean wrinkle, boolean spot, boolean texture, boolean darkCircle)
    {
        boolean isAll = wrinkle && spot && texture && darkCircle;
        scoreRows[SkinCareDaily.Score.SPOT.ordinal()].setRowSelected(spot && !isAll, true);
        scoreRows[SkinCareDaily.Score.WRINKLE.ordinal()].setRowSelected(wrinkle && !isAll, true);
        scoreRows[SkinCareDaily.Score.TEXTURE.ordinal()].setRowSelected(texture && !isAll, true);
        scoreRows[SkinCareDaily.Score.DARK_CIRCLE.ordinal()].setRowSelected(darkCircle && !isAll, true);
        scoreRows[SkinCareDaily.Score.ALL.ordinal()].setRowSelected(isAll, true);

        allScoreView.setSelected(isAll);

        if (isAll) {
            skinAgeText.setShadowLayer(0, 0, 0, 0);
            totalScoreText.setShadowLayer(0, 0, 0, 0);
        }
        else {
            skinAgeText.setShadowLayer(2, 1, 1, Color.BLACK);
            totalScoreText.setShadowLayer(2, 1, 1, Color.BLACK);
        }
    }

    /**
     * Rebuilds the overlay from makeupResult.bitmap on a worker thread. If any input is missing or the
     * result is null, the plain photo is shown.
     */
    private void switchImage(final SkinCare.SkinAnalysisParameters parameters, final LiveMakeupCtrl.MakeupResult makeupResult)
    {
        // Opened for this redraw and closed in showResult on the UI thread, on success and on both
        // error paths.
        final Session session = imageLoader.a(500, 0);
        new PromisedTask<Void, Void, Bitmap>()
        {
            @Override
            protected Bitmap run(Void input) throws TaskError
            {
                Bitmap detailImage = null;
                if (null != parameters && makeupResult != null && !CollectionUtils.isEmpty(makeupResult.faceDataList) && makeupResult.bitmap != null)
                {
                    final int width = makeupResult.bitmap.getWidth();
                    final int height = makeupResult.bitmap.getHeight();
                    // Pixels are copied as packed ARGB ints, and the overlay is painted into this
                    // copy, not into makeupResult.bitmap. Example: a 1080 by 1440 photo gives
                    // 1,555,200 ints and a row stride of 4320 bytes.
                    int[] oriBuffer = new int[width * height];
                    makeupResult.bitmap.getPixels(oriBuffer, 0, width, 0, 0, width, height);
                    detailImage = getSkinCareDetailImage(width, height, parameters, oriBuffer);
                }
                return detailImage;
            }

            @Override
            protected void onDone(Bitmap image)
            {
                // The new overlay becomes the image the touch listener restores and dismiss()
                // recycles.
                resultBitmap = image;
                // A null result falls back to the photo in the dialog's own makeupResult field.
                showResult(image == null ? SkinCareDetailDialog.this.makeupResult.bitmap : image);
            }

            @Override
            protected void onError(int errorCode)
            {
                super.onError(errorCode);
                Log.e("SkinCareDetailDialog", "Switch image fail : " + errorCode);
                showResult(SkinCareDetailDialog.this.makeupResult.bitmap);
            }

            @Override
            protected void onError(TaskError error)
            {
                super.onError(error);
                showResult(SkinCareDetailDialog.this.makeupResult.bitmap);
            }

            private void showResult(final Bitmap image)
            {
                Activity activity = getActivity();
                if (null != activity)
                {
                    // Delivery goes through the activity's UI thread, where the session is closed
                    // before the image is shown.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            session.close();
                            showImage(image);
                        }
                    });
                }
            }
        }.execute(null);
    }

    /**
     * A null image keeps whatever the preview already holds and attaches no long-press listeners.
     * It still reveals the result area and re-enables the controls, so each finished run unlocks
     * the UI.
     */
    void showImage(Bitmap image)
    {
        if(image != null) {
            previewImage.setImageBitmap(image);
            previewImage.setOnLongClickListener(originalPressListener);
            previewImage.setOnTouchListener(restoreTouchListener);
        }
        resultContainer.setVisibility(View.VISIBLE);
        setControlsEnabled(true);
    }

    private void generateReportImage(
            Session session,
            Bitmap originalImage,
            SkinCare.SkinAnalysisParameters params,
            SkinCare.SkinAnalysisReport savedReport,
            SkinCareDaily.Score defaultSelect
    )
    {
        // defaultSelect becomes the task's score, which showReport uses for the first selection.
        new SkinReportImageTask(this, originalImage, params, savedReport, session, defaultSelect).execute(null);
    }

    /**
     * Returns false without calling the engine when a dimension is zero, the buffer is empty or
     * face data is missing. Otherwise it returns analyzeSkin's result. The stride is width * 4
     * bytes because each pixel is one 4-byte int.
     */
    boolean getSkinAnalysisReport(
            int width,
            int height,
            int[] buffer,
            Rect faceRect,
            FaceInfo face_info)
    {
        boolean success = false;
        if (width != 0 && height != 0 &&
                buffer != null && buffer.length != 0 &&
                faceRect != null &&
                face_info != null)
        {
            SkinCare.SkinAnalysisReport report = new SkinCare.SkinAnalysisReport();
            success = VenusHelper.getInstance().analyzeSkin(buffer, width, height, width * 4, faceRect, false, report, face_info);
        }
        else
        {
            Log.e("SkinCareDetailDialog", "[getSkinAnalysisReport] The input parameter is wrong");
        }
        return success;
    }

    final boolean canAnalyze()
    {
        int demoSkuLimit_skuAMinFaceSize = 50;
        return VenusHelper.getInstance().canAnalyzeFace(demoSkuLimit_skuAMinFaceSize);
    }

    /**
     * Draws the overlay into buffer in place, then copies it into a new ARGB_8888 bitmap of the
     * same size. A zero width or height returns null; switchImage then shows the plain photo, and
     * the first run leaves the score rows unwired.
     */
    Bitmap getSkinCareDetailImage(
            int width,
            int height,
            SkinCare.SkinAnalysisParameters parameters,
            int[] buffer)
    {
        Bitmap bitmap = null;
        if (width != 0 && height != 0)
        {
            VenusHelper.getInstance().drawSkinAnalysis(buffer, width, height, width * 4, parameters);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(buffer, 0, width, 0, 0, width, height);
        }
        else
        {
            Log.e("SkinCareDetailDialog", "[getSkinCareDetailImage] The input parameter is wrong");
        }
        return bitmap;
    }

    /**
     * Deletes the server copy under the given id using the account token. On success it marks the
     * dialog deleted and closes it; on error only the base handling runs.
     */
    private void uploadRecord(String id){
        final String bcpUuid = AccountManager.getAccountToken();
        NetworkUser.deleteSkinCareRecord(bcpUuid, "SkinCare", id)
                .addCallback(new PromisedTask.PromisedCallback<Void>() {
                    @Override
                    protected void onDone(Void result) {
                        recordDeleted = true;
                        dismiss();
                    }

                    @Override
                    protected void onError(int errorCode) {
                        super.onError(errorCode);
                    }
                });
    }

    /**
     * Treats each URL's string form as a file path and deletes that file if it exists. The delete
     * flow calls it before the URLs are blanked.
     */
    private void deleteRecordFiles(SkinCareDaily.SkinRecord record){
        if(record ==  null)
            return;
        File file;
        file = new File(record.originalUrl.toString());
        if(file.exists()){
            file.delete();
        }
        file = new File(record.avatarUrl.toString());
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * True only after one of the two delete paths has finished; the flag is set just before
     * dismiss().
     */
    public boolean isRecordDeleted() {
        return recordDeleted;
    }

    /**
     * Adapts the shared row base to this dialog: the score bar has two states, and selection is
     * written to the root view only when it changes.
     */
    class ScoreRow extends SkinCareDaily.SkinScoreRowBase
    {
        ScoreRow(View root)
        {
            super(root);
        }

        @Override
        public void showScoreBar(int score, boolean animated)
        {
            // Any positive score sets the fixed progress 102; zero or a negative score empties the
            // bar. The animated flag is ignored.
            if (score > 0)
                bar.setProgress(102);
            else
                bar.setProgress(0);
        }

        @Override
        public void setRowSelected(boolean isSelected, boolean animated)
        {
            // Unchanged states are skipped, and a null root is tolerated.
            if (root != null && isSelected != root.isSelected())
                root.setSelected(isSelected);
        }

    };
};
