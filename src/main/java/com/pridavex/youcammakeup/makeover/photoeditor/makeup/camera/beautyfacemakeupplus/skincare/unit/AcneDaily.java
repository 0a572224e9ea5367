/*
 * Keeps the acne diary in memory as a static TreeMap from record date to record. The map is loaded
 * lazily from records.json under the app's files directory, and saveRecords writes it back whole.
 * Image paths for each record sit in a folder named by its date key, and createThumbnail makes the
 * 256-pixel square previews. getRecords reads on the io scheduler and returns a copy of the
 * records from a period's start onward, so callers never iterate the shared map. Every method that
 * touches the map holds the class lock.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberlink.youcammakeup.jniproxy.FaceData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pf.common.AppContext;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import android.util.Log;
import android.util.TypedValue;

/**
 * The acne diary: one record per acne scan (three face sides, their scores and image files), kept
 * on the device in a JSON file beside the images.
 */
public final class AcneDaily {

    public enum Score {
        GEA, PIMPLE, BLACKHEAD, PIGMENTEDMARK
    }

    public static final class DeviceInfo {
        public String manufacture;
        public String model;
    }

    /**
     * Gson reads and writes this class field by field, so renaming a field changes its JSON key,
     * and files saved under the old name no longer fill that field on load.
     */
    public static final class AcneRecord {
        public String uid;
        /**
         * Also the map key, so two records with the same date replace each other.
         */
        public Date date;
        public Date time;
        public DeviceInfo deviceInfo;
        public boolean doctor;
        public boolean tight;
        /**
         * Deleted records stay in the map and in the file; the diary list skips them.
         */
        public boolean isDeleted;
        public int geaGrade;
        public int frontFacePimple;
        public int frontFaceBlackhead;
        public int frontFacePigmentedMark;
        public int leftFacePimple;
        public int leftFaceBlackhead;
        public int leftFacePigmentedMark;
        public int rightFacePimple;
        public int rightFaceBlackhead;
        public int rightFacePigmentedMark;
        public String frontFaceOriImg;
        public String frontFaceThumbnail;
        public String frontFaceResultImg;
        public String leftFaceOriImg;
        public String leftFaceThumbnail;
        public String leftFaceResultImg;
        public String rightFaceOriImg;
        public String rightFaceThumbnail;
        public String rightFaceResultImg;
    }

    /** Shows one score; the main one (the grade) is the first row. */
    public static final class ScoreView {
        private final View view;
        private final TextView text;
        /**
         * A main score view keeps its text size; setTextSize changes only the others.
         */
        private final boolean main;

        public ScoreView(View view, boolean main) {
            this.view = view;
            this.main = main;
            this.text = findText(view);
        }

        /**
         * Depth-first search that tries children from last to first, so in a group with two
         * TextViews the later one is used; when none is found text stays null, and setScore and
         * setTextSize then do nothing.
         */
        private static TextView findText(View view) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) view;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    final TextView found = findText(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        public View getView() {
            return view;
        }

        public void setScore(int score) {
            if (text != null) {
                text.setText(String.valueOf(score));
            }
        }

        public void setTextSize(float px) {
            if (text != null && !main) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        }
    }

    private static final String FOLDER = "acne_daily";
    /**
     * Ordered by date, so tailMap and descendingMap work by time; read and changed only under the
     * class lock.
     */
    private static final TreeMap<Date, AcneRecord> records = new TreeMap<>();
    /**
     * Set after the first load even when the file was missing or unreadable, so a failed read is
     * not tried again unless refresh is passed.
     */
    private static boolean loaded;

    private AcneDaily() {
    }

    private static File folder() {
        return new File(AppContext.get().getFilesDir(), FOLDER);
    }

    public static String getDateKey(Date date) {
        // Locale.US keeps the digits ASCII whatever the device locale; keys go down to the second,
        // so two scans in the same second share one folder.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
    }

    private static String path(String dateKey, String name) {
        // The path runs from the files directory through acne_daily and the date key folder to the
        // file name; no directory is created here.
        return new File(new File(folder(), dateKey), name).getPath();
    }

    public static String getFrontOriginalPath(String dateKey) {
        return path(dateKey, "front_original.jpg");
    }

    public static String getFrontThumbnailPath(String dateKey) {
        return path(dateKey, "front_thumbnail.jpg");
    }

    public static String getFrontResultPath(String dateKey) {
        return path(dateKey, "front_result.jpg");
    }

    public static String getLeftOriginalPath(String dateKey) {
        return path(dateKey, "left_original.jpg");
    }

    public static String getLeftThumbnailPath(String dateKey) {
        return path(dateKey, "left_thumbnail.jpg");
    }

    public static String getLeftResultPath(String dateKey) {
        return path(dateKey, "left_result.jpg");
    }

    public static String getRightOriginalPath(String dateKey) {
        return path(dateKey, "right_original.jpg");
    }

    public static String getRightThumbnailPath(String dateKey) {
        return path(dateKey, "right_thumbnail.jpg");
    }

    public static String getRightResultPath(String dateKey) {
        return path(dateKey, "right_result.jpg");
    }

    /** A square picture from the middle of the capture, where the face is framed, 256 pixels wide. */
    public static Bitmap createThumbnail(Bitmap image, FaceData face) {
        // For a 1080x1920 capture, size is 1080, x is 0 and y is 420, so the middle 1080x1080
        // square is cut out and scaled to 256x256.
        final int size = Math.min(image.getWidth(), image.getHeight());
        final int x = (image.getWidth() - size) / 2;
        final int y = (image.getHeight() - size) / 2;
        final Bitmap square = Bitmap.createBitmap(image, x, y, size, size);
        final Bitmap thumbnail = Bitmap.createScaledBitmap(square, 256, 256, true);
        // createBitmap can return the source itself when the crop covers the whole image, and
        // createScaledBitmap can return its input when that is already 256 square; the square is
        // recycled only when it is neither, so the caller's image and the result stay usable.
        if (square != image && square != thumbnail) {
            square.recycle();
        }
        return thumbnail;
    }

    /** Reads the diary from the device, once, or again when asked to refresh. */
    public static synchronized void load(SkinCareDaily.Period period, boolean refresh) {
        // The whole file is loaded whatever the period; the period is applied only later, by
        // getRecords.
        if (loaded && !refresh) {
            return;
        }
        // Cleared before reading, so a refresh whose read fails leaves the map empty or partly
        // filled rather than holding the old records.
        records.clear();
        final File file = new File(folder(), "records.json");
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                final List<AcneRecord> list = new Gson().fromJson(reader, new TypeToken<List<AcneRecord>>() {}.getType());
                if (list != null) {
                    for (AcneRecord record : list) {
                        // Keyed by date, so a later entry in the file with the same date
                        // overwrites an earlier one.
                        records.put(record.date, record);
                    }
                }
            } catch (Exception e) {
                Log.e("AcneDaily", "load", e);
            }
        }
        loaded = true;
    }

    /** The records made within the period before now, by date. */
    public static Single<TreeMap<Date, AcneRecord>> getRecords(SkinCareDaily.Period period) {
        return Single.fromCallable(() -> {
            synchronized (AcneDaily.class) {
                // The load and the copy run under one lock, so no add or delete can change the map
                // between them; the inclusive tailMap keeps a record dated exactly at
                // period.since().
                load(period, false);
                return new TreeMap<>(records.tailMap(period.since(), true));
            }
        }).subscribeOn(Schedulers.io());
    }

    public static synchronized void addRecord(AcneRecord record) {
        // Loading first means that a record added before any read cannot later be wiped by the
        // lazy load's clear, and the save then writes the full diary.
        load(SkinCareDaily.Period.TITLE_1D, false);
        records.put(record.date, record);
        saveRecords();
    }

    public static synchronized void updateRecord(AcneRecord record) {
        // Unlike addRecord, this does not save; the change stays in memory until saveRecords,
        // addRecord or deleteRecord writes the file.
        load(SkinCareDaily.Period.TITLE_1D, false);
        records.put(record.date, record);
    }

    public static synchronized void deleteRecord(AcneRecord record) {
        // Removes whatever record has the same date, then rewrites the file.
        records.remove(record.date);
        saveRecords();
    }

    public static synchronized void saveRecords() {
        final File dir = folder();
        // If the folder cannot be created, nothing is written and nothing is logged; the in-memory
        // map keeps the change.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (Writer writer = new FileWriter(new File(dir, "records.json"))) {
            // Records are written in date order as a JSON list, the same shape load reads back.
            new Gson().toJson(new ArrayList<>(records.values()), writer);
        } catch (Exception e) {
            Log.e("AcneDaily", "save", e);
        }
    }
}
