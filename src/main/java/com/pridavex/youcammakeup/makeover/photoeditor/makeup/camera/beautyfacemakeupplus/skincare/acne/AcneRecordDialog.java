/*
 * Shows one stored acne record: left, front and right result images (indices 0, 1 and 2), the
 * scores for the face shown, and the record time. It also lets the user page between faces and
 * delete the record. faceIndex is shared state: bindScores, the image loader and
 * showPrevFace/showNextFace all read it to keep image, scores and arrow buttons in step. Delete
 * first confirms, then reloads the day's records to find the record's uid. A record without a uid
 * is deleted locally, and a record with one is deleted on the server. After a delete succeeds,
 * changed is set true and the dialog closes; isChanged and getRecord expose the outcome.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyberlink.beautycircle.model.network.NetworkUser;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.AcneCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.AcneDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;
import com.pf.common.AppContext;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.DateUtils;
import com.pf.common.utility.NetworkUtils;
import com.pf.common.utility.PromisedTask;

import java.io.File;

import ui.dialogs.AlertDialog;
import ui.dialogs.BaseDialog;

/** Shows a daily acne record and lets the user delete it. */
public class AcneRecordDialog extends BaseDialog implements DialogInterface.OnShowListener {
    /**
     * Used only to wrap the delete click listener.
     */
    private final ClickGuard clickThrottle = new ClickGuard();
    private final AcneDaily.AcneRecord record;
    /**
     * Indexed by AcneDaily.Score ordinal; the view at index 0 is built with the flag true.
     */
    private final AcneDaily.ScoreView[] scoreViews = new AcneDaily.ScoreView[4];

    /**
     * One slot per face, filled asynchronously: 0 left, 1 front, 2 right.
     */
    private final Bitmap[] faceBitmaps = new Bitmap[3];

    private TextView titleText;
    private View moreButton;
    private ImageView faceImageView;
    private View closeButton;
    private View deleteButton;
    private View prevButton;
    private View nextButton;
    /**
     * The constructor overwrites this default; it picks the face shown first.
     */
    private int faceIndex = 1;
    private TextView dateText;

    private GestureDetector gestureDetector;

    /**
     * Set true only after a delete finishes, whether local or on the server.
     */
    private boolean changed;

    private final ActivityHost owner;
    private final Activity activity;

    public AcneRecordDialog(@NonNull Activity activity, @NonNull ActivityHost owner, @NonNull AcneDaily.AcneRecord record, int faceIndex) {
        super(activity, R.layout.dialog_acne_record);

        this.activity = activity;
        this.record = record;
        this.owner = owner;
        this.faceIndex = faceIndex;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        closeButton = findViewById(R.id.close_button);
        deleteButton = findViewById(R.id.delete_button);
        faceImageView = (ImageView) findViewById(R.id.face_image);
        // The listener always returns true, so the whole touch sequence reaches the gesture
        // detector.
        faceImageView.setOnTouchListener((v, event) -> onFaceTouch(v, event));
        prevButton = findViewById(R.id.prevImageButton);
        nextButton = findViewById(R.id.nextImageButton);

        for (int i = 0; i < scoreViews.length; ++i) {
            // scoreViewIds[i] must be the view for the Score whose ordinal is i, because
            // bindScores indexes this array by ordinal.
            scoreViews[i] = new AcneDaily.ScoreView(findViewById(AcneCameraCtrl.scoreViewIds[i]), i == 0);
        }

        titleText = (TextView) findViewById(R.id.title_view_text);
        AcneCameraCtrl.setLongestText(titleText);
        // Runs once: after the first layout of the title (sized by setLongestText), its text size
        // is copied to every score view, and the listener then removes itself.
        titleText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                titleText.removeOnLayoutChangeListener(this);

                final float size = titleText.getTextSize();
                for (final AcneDaily.ScoreView view : scoreViews) {
                    view.setTextSize(size);
                }
            }
        });

        closeButton.setOnClickListener(v -> onCloseClick(v));
        deleteButton.setOnClickListener(
                clickThrottle.wrap(deleteClickListener));
        prevButton.setOnClickListener(v -> onPrevClick(v));
        nextButton.setOnClickListener(v -> onNextClick(v));

        dateText = (TextView) findViewById(R.id.dateTextView);
        // Date and time of the same record.date value, joined by one space.
        final String date = DateUtils.formatDate(record.date) + " " + DateUtils.formatTime(record.date);
        dateText.setText(date);

        moreButton = findViewById(R.id.morebuttontextview);
        moreButton.setOnClickListener(v -> onMoreClick(v));

        // Scores show at once, while the face images are still loading.
        bindScores();

        gestureDetector = new GestureDetector(activity, gestureListener);
        // Loads are asynchronous; the face image and arrows appear only after all three bitmaps
        // have arrived.
        loadFaceImage(0, record.leftFaceResultImg);
        loadFaceImage(1, record.frontFaceResultImg);
        loadFaceImage(2, record.rightFaceResultImg);
    }

    private boolean onFaceTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onPrevClick(View v) {
        showPrevFace();
    }

    private void onNextClick(View v) {
        showNextFace();
    }

    private void onMoreClick(View v) {
        // Anchors the tip at the button's horizontal centre and top edge in window coordinates;
        // for example, a button at x=100, y=600 and 40 wide gives an anchor of (120, 600).
        final int[] offset = new int[2];
        moreButton.getLocationInWindow(offset);

        new AcneTipDialog(activity,
                offset[0] + moreButton.getWidth() / 2,
                offset[1])
                .show();
    }

    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            new AlertDialog.Builder(getActivity())
                    .setDefaultStyle()
                    .setPositiveButton(R.string.popup_delete_record, new DialogInterface.OnClickListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Reloads the one-day records and looks this record up by its date;
                            // when a stored copy exists, its uid replaces the one held here.
                            AcneDaily.getRecords(SkinCareDaily.Period.TITLE_1D).subscribe(treeMap -> {
                                final AcneDaily.AcneRecord r = treeMap.get(record.date);
                                if (!treeMap.isEmpty() && r != null) {
                                    record.uid = r.uid;
                                }

                                // An empty uid means the record exists only on the device. Its
                                // files are deleted, every image path is blanked, and it is marked
                                // deleted, updated and saved before deleteRecord removes it.
                                if (TextUtils.isEmpty(record.uid)) {
                                    deleteFaceImages(record);
                                    record.frontFaceOriImg = "";
                                    record.frontFaceThumbnail = "";
                                    record.frontFaceResultImg = "";
                                    record.leftFaceOriImg = "";
                                    record.leftFaceThumbnail = "";
                                    record.leftFaceResultImg = "";
                                    record.rightFaceOriImg = "";
                                    record.rightFaceThumbnail = "";
                                    record.rightFaceResultImg = "";
                                    record.isDeleted = true;
                                    AcneDaily.updateRecord(record);
                                    AcneDaily.saveRecords();
                                    AcneDaily.deleteRecord(record);
                                    changed = true;
                                    dismiss();
                                } else {
                                    // A record with a uid needs the network; when offline, an
                                    // error is shown and the dialog stays open.
                                    if (!NetworkUtils.isNetworkAvailable(AppContext.get())) {
                                        new AlertDialog.Builder(getActivity())
                                                .setDefaultStyle()
                                                .setPositiveButton(R.string.popup_error_message_network_not_available, null)
                                                .setMessage(R.string.popup_error_network_connection_content_deletion)
                                                .show();
                                    } else {
                                        shareRecord(record.uid);
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setMessage(R.string.delete)
                    .show();
        }
    };

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A leftward fling (negative velocity) shows the next face and a rightward one shows
            // the previous; zero velocity does nothing.
            if (velocityX < 0) {
                showNextFace();
            } else if (velocityX > 0){
                showPrevFace();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    };

    @Override
    public void onShow(DialogInterface dialog) {

    }

    /** Binds values to the score views.*/
    private void bindScores() {
        scoreViews[AcneDaily.Score.GEA.ordinal()].setScore(record.geaGrade);
        switch (faceIndex) {
            case 0:
                scoreViews[AcneDaily.Score.PIMPLE.ordinal()].setScore(record.leftFacePimple);
                scoreViews[AcneDaily.Score.BLACKHEAD.ordinal()].setScore(record.leftFaceBlackhead);
                scoreViews[AcneDaily.Score.PIGMENTEDMARK.ordinal()].setScore(record.leftFacePigmentedMark);
                break;
            case 1:
                scoreViews[AcneDaily.Score.PIMPLE.ordinal()].setScore(record.frontFacePimple);
                scoreViews[AcneDaily.Score.BLACKHEAD.ordinal()].setScore(record.frontFaceBlackhead);
                scoreViews[AcneDaily.Score.PIGMENTEDMARK.ordinal()].setScore(record.frontFacePigmentedMark);
                break;
            case 2:
                scoreViews[AcneDaily.Score.PIMPLE.ordinal()].setScore(record.rightFacePimple);
                scoreViews[AcneDaily.Score.BLACKHEAD.ordinal()].setScore(record.rightFaceBlackhead);
                scoreViews[AcneDaily.Score.PIGMENTEDMARK.ordinal()].setScore(record.rightFacePigmentedMark);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void loadFaceImage(final int index, final String url) {
        Glide.with(activity)
                .asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        faceBitmaps[index] = bitmap;

                        if (faceBitmaps[0] != null &&
                                faceBitmaps[1] != null &&
                                faceBitmaps[2] != null) {
                            faceImageView.setImageBitmap(faceBitmaps[faceIndex]);

                            switch (faceIndex) {
                                case 0:
                                    prevButton.setVisibility(View.INVISIBLE);
                                    nextButton.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    prevButton.setVisibility(View.VISIBLE);
                                    nextButton.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    prevButton.setVisibility(View.VISIBLE);
                                    nextButton.setVisibility(View.INVISIBLE);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Deletes the record on the server under the "Acne" type with the account token. Success marks
     * the dialog changed and closes it; failure shows the same network error as the offline case.
     */
    private void shareRecord(final String uid) {
        NetworkUser.deleteSkinCareRecord(AccountManager.getAccountToken(), "Acne", uid)
                .addCallback(new PromisedTask.PromisedCallback<Void>() {
                    @Override
                    protected void onDone(Void aVoid) {
                        changed = true;
                        dismiss();
                    }

                    @Override
                    protected void onError(int errorCode) {
                        super.onError(errorCode);
                        new AlertDialog.Builder(getActivity())
                                .setDefaultStyle()
                                .setPositiveButton(R.string.popup_error_message_network_not_available, null)
                                .setMessage(R.string.popup_error_network_connection_content_deletion)
                                .show();
                    }
                });
    }

    /**
     * Only the original and thumbnail files are deleted; the result image paths are blanked by the
     * caller but not passed here.
     */
    private void deleteFaceImages(AcneDaily.AcneRecord record) {
        if (record == null) {
            return;
        }

        deleteFile(record.frontFaceOriImg);
        deleteFile(record.leftFaceOriImg);
        deleteFile(record.rightFaceOriImg);
        deleteFile(record.frontFaceThumbnail);
        deleteFile(record.leftFaceThumbnail);
        deleteFile(record.rightFaceThumbnail);
    }

    private void deleteFile(String path) {
        // Missing files are skipped, and the boolean result of delete is ignored.
        final File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public boolean isChanged() {
        return changed;
    }

    @NonNull
    public AcneDaily.AcneRecord getRecord() {
        return record;
    }

    /**
     * Steps back one face; from index 0 the index becomes -1, is reset to 0 and the scores are not
     * rebound. A slot still loading is null, and setImageBitmap(null) clears the image.
     */
    private void showPrevFace() {
        --faceIndex;
        if (faceIndex >= 0) {
            bindScores();

            nextButton.setVisibility(View.VISIBLE);
            faceImageView.setImageBitmap(faceBitmaps[faceIndex]);
        } else {
            faceIndex = 0;
        }

        if (faceIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
    }

    private void showNextFace() {
        ++faceIndex;

        // Runs before the bounds check: from index 2 the index becomes 3, no switch case matches,
        // so only GEA is rebound before the index is clamped back to 2.
        bindScores();

        if (faceIndex < faceBitmaps.length) {
            prevButton.setVisibility(View.VISIBLE);
            faceImageView.setImageBitmap(faceBitmaps[faceIndex]);
        } else {
            faceIndex = faceBitmaps.length - 1;
        }

        if (faceIndex == faceBitmaps.length - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }
}
