/*
 * Routes every SQLite access through the single UnionDatabaseHelper instance. Opening, closing,
 * recreating and exporting all synchronize on one lock so that none of them overlaps another. The
 * two synchronous getters log diagnostics and return null when opening fails, so callers must
 * handle null. A two-thread executor and an Rx scheduler wrapped around it are shared for running
 * queries off the calling thread.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SpaceLimitUnit;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.utility.CapacityUnit;
import com.pf.common.utility.Log;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YmkDatabase {

    /**
     * Guards open, close and export, so a close cannot run while another thread is opening a
     * handle.
     */
    private static final Object dbLock = new Object();

    /**
     * Work submitted here or through queryScheduler shares these same two threads, so at most two
     * queries run at once and the rest wait in the queue.
     */
    public static final ExecutorService queryExecutor = Executors.newFixedThreadPool(2, ThreadFactories.create("QUERY_EXECUTOR"));
    public static final Scheduler queryScheduler = Schedulers.from(queryExecutor);


    /**
     * Any Throwable from the helper, not only SQLite errors, is caught; diagnostics are logged and
     * null is returned.
     */
    public static SQLiteDatabase getReadableDatabase() {
        synchronized (dbLock) {
            try {
                DatabaseOpenHelper.UnionDatabaseHelper h = DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE;
                return h.getReadableDatabase();
            } catch (Throwable ex) {
                logDiagnostics();
                Log.e("YMKDatabase", "getReadableDatabase()", ex);
                return null;
            }
        }
    }

    public static SQLiteDatabase getWritableDatabase() {
        synchronized (dbLock) {
            try {
                DatabaseOpenHelper.UnionDatabaseHelper h = DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE;
                return h.getWritableDatabase();
            } catch (Throwable ex) {
                logDiagnostics();
                Log.e("YMKDatabase", "getWritableDatabase()", ex);
                return null;
            }
        }
    }

    /**
     * Always returns the writable handle, with the same null-on-failure rule.
     */
    public static SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Copies the database to external storage (for a bug report). */
    public static void exportDatabase() {
        // Delegates to reset, which performs the export under the lock.
        reset();
    }

    /**
     * Does not take dbLock; the future comes straight from the helper.
     */
    public static ListenableFuture<SQLiteDatabase> getDatabaseAsync() {
        DatabaseOpenHelper.UnionDatabaseHelper h = DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE;
        return h.getDatabaseFuture();
    }

    /**
     * Closes first and then marks the helper, all under the lock, so the next getter call cannot
     * reuse the closed handle before recreation is flagged.
     */
    public static void closeAndReset() {
        synchronized (dbLock) {
            DatabaseOpenHelper.UnionDatabaseHelper h = DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE;
            h.close();
            h.markForRecreate();
        }
    }

    public static void reset() {
        synchronized (dbLock) {
            DatabaseOpenHelper.UnionDatabaseHelper h = DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE;
            h.exportToExternalStorage();
        }
    }

    /**
     * Delegates to the helper's table-name qualification for the given database.
     */
    public static String extractString(SQLiteDatabase db, String tableName) {
        return DatabaseOpenHelper.qualifyTableName(db, tableName);
    }

    public static void logDiagnostics() {
        DatabaseOpenHelper.UnionDatabaseHelper h = DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE;
        h.logDiagnostics();
        Log.debug("YMKDatabase", "version histories: " + QuickLaunchPreferenceHelper.getVersionHistories());
        // Free space is measured on the device data directory and reported in megabytes.
        Log.debug("YMKDatabase", "disk usable space: " + SpaceLimitUnit.getFreeSpace(Environment.getDataDirectory(), CapacityUnit.MBS) + " MB");
    }

}
