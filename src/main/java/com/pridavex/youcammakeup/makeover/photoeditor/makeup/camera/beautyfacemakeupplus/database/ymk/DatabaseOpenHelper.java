/*
 * Manages the app's makeup SQLite data through three helpers: a built-in database copied from the
 * assets, a live database whose tables are created from the table contract, and an in-memory union
 * database. The union attaches both files and exposes one temporary view per table that combines
 * their rows. Callers get the union through getDatabaseFuture, which runs on a pool thread: it
 * first moves files left under an older live file name, then opens the in-memory database. That
 * open waits for both child futures, attaches the two files, and then updates templates and
 * panels. A failed open closes the helper, rebuilds its storage and retries once, and the failures
 * raised here are SQLiteException subclasses that also post a task to the main thread.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDbTransaction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pf.common.android.AssetHelper;
import com.pf.common.futures.FutureChain;
import com.pf.common.futures.FutureUtils;
import com.pf.common.io.IO;
import com.pf.common.utility.Log;
import com.pf.common.utility.MessageNotifier;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.TaggedLogger;
import com.pf.common.utility.FileUtils2;
import com.pf.ymk.template.Contract;
import com.pf.ymk.template.TemplateConsts;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Base helper shared by the union, live and built-in databases. It adds a single retry to opening,
 * logs timing for create and upgrade transactions, keeps a per-helper status history, and leaves
 * the schema, storage rebuild and data steps to subclasses.
 */
public abstract class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final TaggedLogger logger = new TaggedLogger("database.ymk.DatabaseOpenHelper");

    /**
     * Read once when the class loads from the test configuration. While the per-instance copy
     * below is true, both getReadableDatabase and getWritableDatabase fail before they touch the
     * file.
     */
    private static final boolean testUpgradeFailed = TestConfigHelper.getInstance().isTestUpgradeFailed();
    /**
     * Status history built by addDbStatus: JSON objects joined by "===", with the newest last;
     * null until the first successful future open.
     */
    private String dbStatus;
    /**
     * Starts from the test flag. The union constructor and markForRecreate set it to false, so the
     * forced failure stops after a recreate.
     */
    protected boolean forceUpgradeFailure = testUpgradeFailed;
    /**
     * True once onCreate has run or a recreate was requested. onOpen uses it to decide whether a
     * data failure is fatal, and the union reads the live helper's value to decide whether to
     * import the download folder.
     */
    protected boolean isNewCreate;
    /**
     * Starts true and is set false at the start of onCreate; it becomes true again only if schema
     * creation finished without throwing.
     */
    private boolean createSuccess = true;
    /**
     * Set only after constructData returns normally during onOpen; it is reported in the status
     * history.
     */
    private boolean openSuccess;
    /**
     * Set on the first failed open; both open methods share it, so only one retry ever happens per
     * helper instance.
     */
    private boolean retried;
    /**
     * Cached open of this helper. It is created at most once while the field is non-null, and
     * later callers get the same future, including a failed one.
     */
    protected ListenableFutureTask<SQLiteDatabase> databaseTask;
    /**
     * Guards creation of databaseTask; the union takes the live helper's lock to clear that
     * helper's task.
     */
    protected final Object lock = new Object();
    /** The context the helper opens its file with: its file, the one it deletes and the one attached, is under it. */
    private final Context context;

    /**
     * Combines a major and a minor version into one integer.
     */
    static int combineVersion(int majorVersion, int minorVersion) {
        // The major version fills the upper bits and the minor version fills the low 16 bits:
        // major 2 and minor 3 give 2 << 16 | 3 = 131075. A minor version above 65535 would spill
        // into the major bits.
        return majorVersion << 16 | minorVersion;
    }

    private DatabaseOpenHelper(Context context, String fileName, DatabaseErrorHandler errorHandler) {
        // The version passed here is compared with the one stored in the file, and that comparison
        // decides whether onCreate, onUpgrade or onDowngrade runs before onOpen.
        super(context, fileName, null, 65560, errorHandler);
        this.context = context;
        Log.info("database.ymk.DatabaseOpenHelper", "TEST_UPGRADE_FAILED = " + testUpgradeFailed);
    }

    /**
     * Runs after every open, once any create or upgrade is done. Subclass data is built here, so a
     * failure in it fails the whole open call and reaches the retry logic in the get*Database
     * methods.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        DebugTrace.TraceSection overAll = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - DatabaseOpenHelper - onOpen - " + getDatabaseName());

        Log.info("database.ymk.DatabaseOpenHelper", "Open database: " + getDisplayName());

        final DebugTrace.TraceSection superOnOpen = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - onOpen - super.onOpen");
        super.onOpen(db);
        superOnOpen.close();

        try {

            final DebugTrace.TraceSection constructDataTrace = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - onOpen - constructData");
            constructData(db);
            constructDataTrace.close();
            openSuccess = true;
        } catch (DataConstructException e) {
            // An exception that is already a DataConstructException is rethrown unchanged instead
            // of being wrapped a second time.
            Log.e("database.ymk.DatabaseOpenHelper", "constructData failed", e);
            throw e;
        } catch (final Throwable e) {
            Log.e("database.ymk.DatabaseOpenHelper", "", e);
            // Errors on a newly created database are only logged.
            if (!isNewCreate) {
                throw new DataConstructException(e);
            }
        }
        overAll.close();
    }

    /**
     * Runs only when the file has no schema yet. The isNewCreate flag set here lets onOpen
     * tolerate data errors on a fresh database.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        isNewCreate = true;
        // Stays false if createSchema throws, because the assignment at the end of the method is
        // then skipped; addDbStatus reports the failed creation.
        createSuccess = false;

        final DebugTrace.TraceSection overAll = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - DatabaseOpenHelper - onCreate - " + getDatabaseName());

        final DebugTrace.TraceSection beginTransaction = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - DatabaseOpenHelper db.beginTransaction");
        final long transactionBegin = System.currentTimeMillis();
        // transactionBegin is taken before beginTransaction and updatingSchemaTime after it, so
        // the two durations sent below differ by the time spent entering and leaving the
        // transaction.
        db.beginTransaction();
        final long updatingSchemaTime = System.currentTimeMillis();
        beginTransaction.close();
        try {
            Log.info("database.ymk.DatabaseOpenHelper", "database " + getDisplayName() + " creating schema");

            final DebugTrace.TraceSection createSchemaTrace = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - DatabaseOpenHelper createSchema");
            createSchema(db);
            createSchemaTrace.close();

            final DebugTrace.TraceSection setTransactionSuccessful = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - DatabaseOpenHelper db.setTransactionSuccessful");
            // If createSchema throws, this line is skipped and endTransaction rolls back every
            // table already created. The timing event is still sent from the finally block.
            db.setTransactionSuccessful();
            setTransactionSuccessful.close();
        } finally {
            Log.info("database.ymk.DatabaseOpenHelper", "end transaction");

            final DebugTrace.TraceSection endTransaction = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - DatabaseOpenHelper db.endTransaction");
            final long updatingSchemaDuration = System.currentTimeMillis() - updatingSchemaTime;
            db.endTransaction();
            final long transactionDuration = System.currentTimeMillis() - transactionBegin;
            endTransaction.close();

            (new YMKDbTransaction(
                    YMKDbTransaction.Source.ON_CREATE,
                    transactionBegin + "",
                    transactionDuration + "",
                    updatingSchemaTime + "",
                    updatingSchemaDuration + "")).send();
        }
        overAll.close();
        createSuccess = true;
    }

    /**
     * Gives the name to write to when both files are attached: with "BuiltIn" and "Live" present,
     * "items" becomes "'Live'.items". Otherwise the bare name is kept, which on the union resolves
     * to the read-only temporary view.
     */
    public static String qualifyTableName(SQLiteDatabase db, String tableName) {
        return !hasBuiltInAndLive(db) ? tableName : "'Live'." + tableName;
    }

    /**
     * Collects the schema names of the databases attached to this connection; both names must be
     * present for the result to be true.
     */
    private static boolean hasBuiltInAndLive(SQLiteDatabase db) {
        Collection<String> databaseNames = new ArrayList<>();
        for (Pair<String, String> p : db.getAttachedDbs()) {
            databaseNames.add(p.first);
        }

        return databaseNames.contains("BuiltIn") && databaseNames.contains("Live");
    }

    /**
     * A file with a newer stored version than this code is discarded, not migrated: its files are
     * deleted.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("database.ymk.DatabaseOpenHelper",
                "Downgrading database from version " + oldVersion
                        + " to " + newVersion
                        + ", which will destroy all old data");
        deleteDatabaseFile();
    }

    /**
     * Applies every registered upgrade step inside one transaction, so a failure rolls back all
     * steps and leaves the old version in place.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("database.ymk.DatabaseOpenHelper",
                "Upgrading database from version " + oldVersion
                        + " to " + newVersion
                        + ", which will destroy all old data");

        final long transactionBegin = System.currentTimeMillis();
        db.beginTransaction();
        final long updatingSchemaTime = System.currentTimeMillis();
        Log.info("database.ymk.DatabaseOpenHelper", "updating schema begin transaction");
        try {
            for (final DatabaseUpgradeHelper.UpgradeStep step : DatabaseUpgradeHelper.getUpgradeSteps()) {
                final int targetVersion = step.getVersion();

                // Only steps after the old version and up to the new one are applied. For example,
                // with old 3 and new 5, steps 4 and 5 run, and steps 3 and 6 are skipped.
                if (targetVersion > oldVersion && targetVersion <= newVersion) {
                    step.apply(db);
                }
            }

            db.setTransactionSuccessful();
        } catch (Throwable e) {
            // Any failure is wrapped in a DBUpgradeException. Creating it posts its notice to the
            // main thread, and since it is an SQLiteException it then reaches the retry logic in
            // the get*Database methods.
            throw new DBUpgradeException(e);
        } finally {
            Log.info("database.ymk.DatabaseOpenHelper", "updating schema end transaction");
            final long drawTime = System.currentTimeMillis() - updatingSchemaTime;
            db.endTransaction();
            final long transactionDuration = System.currentTimeMillis() - transactionBegin;

            (new YMKDbTransaction(
                    YMKDbTransaction.Source.ON_UPGRADE,
                    transactionBegin + "",
                    transactionDuration + "",
                    updatingSchemaTime + "",
                    drawTime + "")).send();
        }

        Log.info("database.ymk.DatabaseOpenHelper", "Upgrading done.");
    }

    /**
     * Opens the database with a single rebuild-and-retry. The first failure closes the helper,
     * lets the subclass rebuild its storage and tries once more. Later failures, or a failed
     * retry, are logged and rethrown.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        try {
            // The test hook makes the first attempt fail on purpose, so the prepareStorage path
            // can be exercised.
            if (forceUpgradeFailure) {
                throw new DBUpgradeException(new Throwable("test upgrade failed!"));
            }
            return super.getReadableDatabase();
        } catch (Throwable ex) {
            // Closes any half-open connection before rebuilding storage, so prepareStorage can
            // delete or replace the files.
            close();

            if (!retried) {
                retried = true;
                Log.e("database.ymk.DatabaseOpenHelper", "getReadableDatabase 1st time error", ex);
                prepareStorage();
                try {
                    return super.getReadableDatabase();
                } catch (Throwable exx) {
                    close();
                    Log.e("database.ymk.DatabaseOpenHelper", "getReadableDatabase 2nd time error", exx);
                    throw ExceptionUtils.propagate(exx);
                }
            }

            // Reached when the one retry was already used on an earlier call; the original
            // exception is rethrown without another rebuild.
            Log.warn("database.ymk.DatabaseOpenHelper", "Database " + getDisplayName() + " still failed to open or create even have a retry.", ex);
            throw ex;
        }
    }

    /**
     * Same retry scheme as getReadableDatabase, sharing its retried flag, but it requests a
     * writable connection.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        try {
            if (forceUpgradeFailure) {
                throw new DBUpgradeException(new Throwable("test upgrade failed!"));
            }
            return super.getWritableDatabase();
        } catch (Throwable ex) {
            close();

            if (!retried) {
                retried = true;
                Log.e("database.ymk.DatabaseOpenHelper", "getWritableDatabase 1st time error", ex);
                prepareStorage();
                try {
                    return super.getWritableDatabase();
                } catch (Throwable exx) {
                    close();
                    Log.e("database.ymk.DatabaseOpenHelper", "getWritableDatabase 2nd time error", exx);
                    throw ExceptionUtils.propagate(exx);
                }
            }

            Log.warn("database.ymk.DatabaseOpenHelper", "Database " + getDisplayName() + "still failed to open or create even have a retry.", ex);
            throw ex;
        }
    }

    /**
     * Opens the writable database on the calling thread while holding lock, then records the open
     * in the status history. The same completed future is returned on every later call.
     */
    public ListenableFuture<SQLiteDatabase> getDatabaseFuture() {
        synchronized (lock) {
            if (databaseTask == null) {
                databaseTask = ListenableFutureTask.create(new Callable<SQLiteDatabase>() {
                    @Override
                    public SQLiteDatabase call() {
                        final SQLiteDatabase db = getWritableDatabase();
                        addDbStatus();
                        return db;
                    }
                });
                // Running the task here means the open has finished, or failed into the future,
                // before this method returns.
                databaseTask.run();
            }

            return databaseTask;
        }
    }

    /**
     * Copies this helper's database file into the given directory under the same file name. Copy
     * errors are only logged, but a failure of the VACUUM or the open before the copy propagates
     * to the caller.
     */
    public void exportDatabase(File sdCard) {
        FileInputStream is = null;
        FileOutputStream os = null;
        // VACUUM rebuilds the file before it is copied, so the copy is compacted and holds the
        // current contents.
        getWritableDatabase().execSQL("VACUUM");
        try {
            File databasePath = Globals.getAppContext().getDatabasePath(getDatabaseName());

            // When no file exists yet, nothing is written and no error is logged.
            if (databasePath.exists()) {
                File exportedDataBase = new File(sdCard, databasePath.getName());
                is = new FileInputStream(databasePath);
                os = new FileOutputStream(exportedDataBase);
                IO.copy(is, os);
            }
        } catch (Throwable e) {
            Log.e("database.ymk.DatabaseOpenHelper", "Can't export databases", e);
        } finally {
            IO.close(is, os);
        }
    }

    public void exportToExternalStorage() {
        exportDatabase(Environment.getExternalStorageDirectory());
    }

    /**
     * Deletes this helper's files, so the next open runs onCreate. The test failure hook is turned
     * off and isNewCreate is set, so follow-up work treats the database as new.
     */
    public void markForRecreate() {
        forceUpgradeFailure = false;
        isNewCreate = true;
        deleteDatabaseFile();
    }

    /**
     * Appends a status entry built from the previous one. For example, an empty history becomes
     * {"count":"1",...}, and the next call appends "===" plus a copy with count "2" and the
     * current create and open flags. Parse errors are logged and leave the history unchanged.
     */
    protected void addDbStatus() {

        String name = getDisplayName();
        try {
            String localDbStatus = dbStatus;

            // Only the last segment after the "===" split is parsed; earlier entries are kept as
            // text.
            String[] dbStatusStrings = TextUtils.isEmpty(localDbStatus) ? new String[0] : localDbStatus.split("===");

            JSONObject dbStatusObject = new JSONObject();
            if (dbStatusStrings.length > 0) {
                dbStatusObject = new JSONObject(dbStatusStrings[dbStatusStrings.length - 1]);
            }

            int openCount = 0;
            if (!TextUtils.isEmpty(dbStatusObject.optString("count"))) {
                openCount = Integer.parseInt(dbStatusObject.optString("count"));
            }

            openCount = openCount + 1;
            dbStatusObject.put("count", "" + openCount);
            dbStatusObject.put("isNewCreate", "" + isNewCreate);
            dbStatusObject.put("isCreateSuccess", "" + createSuccess);
            dbStatusObject.put("isOpenSuccess", "" + openSuccess);

            // The new entry is appended to the old text instead of replacing it, so every open
            // stays visible in logDiagnostics.
            dbStatus = (TextUtils.isEmpty(localDbStatus) ? "" : localDbStatus + "===") + dbStatusObject.toString();

        } catch (Throwable e) {
            logger.log(name, "");
            Log.e("database.ymk.DatabaseOpenHelper", "addDBStatus()", e);
        }
    }

    private void logDbStatus() {
        Log.verbose("database.ymk.DatabaseOpenHelper", getDisplayName() + " Database status: " + dbStatus);
    }

    /** Logs each table's row count; returns this helper for the next call. */
    public DatabaseOpenHelper logTableStatus() {
        // Builds one line such as "a count(*): 3, b count(*): 0" for every table in the readable
        // database. Any failure is logged instead of thrown, so diagnostics cannot break the
        // caller.
        try {
            SQLiteDatabase db = getReadableDatabase();
            String status = "";
            for (String tableName : CursorUtils.getTableNames(db)) {
                String tableInfo = tableName + " count(*): " + CursorUtils.getRowCount(db, tableName);
                status += TextUtils.isEmpty(status) ? tableInfo : ", " + tableInfo;
            }

            Log.verbose("database.ymk.DatabaseOpenHelper", getDisplayName() + " Table status: " + status);
        } catch (Throwable e) {
            Log.e("database.ymk.DatabaseOpenHelper", "logTableStatus()", e);
        }
        return this;
    }

    public void logDiagnostics() {
        logDbStatus();
        logTableStatus();
    }

    /**
     * Short label used in log messages and in the status history.
     */
    abstract String getDisplayName();

    /**
     * create schema.
     */
    abstract void createSchema(SQLiteDatabase db);

    /**
     * Prepares the database storage again after a failed open, before the retry.
     */
    abstract void prepareStorage();

    /**
     * Constructs the data after the database has been opened.
     */
    abstract void constructData(SQLiteDatabase db);

    /**
     * Resolves this helper's file name through the stored context's database directory.
     */
    protected File getDatabaseFile() {
        return context.getDatabasePath(getDatabaseName());
    }

    /**
     * Removes this helper's main file together with its SQLite side files.
     */
    void deleteDatabaseFile() {
        File databaseFile = getDatabaseFile();
        Log.info("database.ymk.DatabaseOpenHelper", "Delete " + getDisplayName() + " database file!");

        deleteDatabaseFiles(databaseFile);
    }

    /**
     * Compares the built-in version stored in preferences with the version of the bundled asset;
     * copyBuiltInFile writes the bundled value and markForRecreate writes 0, which forces a
     * mismatch.
     */
    private static boolean isPreferenceStale() {
        int latestDatabaseVersion = TemplateConsts.parseVersion("54900");
        return QuickLaunchPreferenceHelper.getBuiltInDatabaseVersion() != latestDatabaseVersion;
    }

    /**
     * True when the built-in copy is out of date or a template rebuild was requested; the built-in
     * future then copies the asset again.
     */
    public static boolean needsRebuild() {
        return isPreferenceStale() || TemplateUtils.isRebuildRequested();
    }

    /**
     * Deletes the database file, its -journal, -shm and -wal files, and any sibling whose name
     * starts with the file name plus "-mj". Returns true if at least one delete succeeded, so true
     * does not mean that every file is gone.
     */
    static boolean deleteDatabaseFiles(File file) {
        if (file == null) {
            throw new IllegalArgumentException("file must not be null");
        }

        // Each delete is attempted even after an earlier one fails; |= only collects whether any
        // of them succeeded.
        boolean deleted = file.delete();
        deleted |= new File(file.getPath() + "-journal").delete();
        deleted |= new File(file.getPath() + "-shm").delete();
        deleted |= new File(file.getPath() + "-wal").delete();

        File parent = file.getParentFile();
        if (null != parent) {
            // For "youcammakeup.sqlite", this matches names beginning "youcammakeup.sqlite-mj".
            final String prefix = file.getName() + "-mj";
            File[] list = parent.listFiles(new FileFilter() {
                @Override
                public boolean accept(File candidate) {
                    return candidate.getName().startsWith(prefix);
                }
            });
            if (null != list) {
                for (File candidate : list) {
                    deleted |= candidate.delete();
                }
            }
        }
        return deleted;
    }

    /**
     * Helper for an in-memory database that owns no tables of its own. It attaches the built-in
     * and live files and serves reads through temporary views, so it must be opened through
     * getDatabaseFuture for the children to be ready first.
     */
    public static class UnionDatabaseHelper extends DatabaseOpenHelper {
        public static final UnionDatabaseHelper INSTANCE;

        static {
            DebugTrace.TraceSection constructUnionDbHelper = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - construct Union INSTANCE");
            INSTANCE = new UnionDatabaseHelper(Globals.getAppContext());
            constructUnionDbHelper.close();
        }

        final BuiltInDatabaseHelper builtInHelper;
        final LiveDatabaseHelper liveHelper;
        /**
         * Set by the file move in getDatabaseFuture before the open, and read during constructData
         * to decide whether panels are rebuilt.
         */
        boolean needsMigration;

        @Override
        String getDisplayName() {
            return "Union";
        }

        @Override
        void createSchema(SQLiteDatabase db) {
            // no tables
        }

        @Override
        void prepareStorage() {
            // no tables or storage
        }

        /**
         * Attaches another helper's file under the given schema name, so this connection can query
         * its tables as 'alias'.table.
         */
        private static void attachDatabase(SQLiteDatabase db, DatabaseOpenHelper helper, String alias) {
            db.execSQL("ATTACH DATABASE '" + helper.getDatabaseFile() + "' AS '" + alias + "'");
        }

        private static String tableSelectSql(String db, String table) {
            return "SELECT * FROM '" + db + "'.'" + table + "'";
        }

        /**
         * Creates a temporary view that has the table's own name and shows the Live rows first,
         * then the BuiltIn rows. UNION ALL keeps duplicate rows rather than merging them.
         */
        private static void createTempView(SQLiteDatabase db, String table) {
            db.execSQL("CREATE TEMP VIEW '" + table + "' AS "
                    + tableSelectSql("Live", table) + " UNION ALL "
                    + tableSelectSql("BuiltIn", table));
        }

        /**
         * The null file name makes SQLiteOpenHelper use an in-memory database, so onCreate runs on
         * every open and only the attached files hold data.
         */
        UnionDatabaseHelper(Context context) {
            super(context, null, null);
            builtInHelper = new BuiltInDatabaseHelper(context);
            liveHelper = new LiveDatabaseHelper(context);
            // The union ignores the upgrade-failure test hook and always counts as newly created,
            // so onOpen treats data errors here as non-fatal unless they are
            // DataConstructExceptions.
            forceUpgradeFailure = false;
            isNewCreate = true;
        }

        /**
         * The order matters: the children must be open before their files are attached, and the
         * views must exist before the template and panel code queries them.
         */
        @Override
        void constructData(final SQLiteDatabase db) {
            try {
                // Blocks until both child futures finish; an integrity failure from a child is
                // turned into a DataConstructException, which onOpen rethrows and which shows its
                // message on the main thread.
                awaitChildHelpers();
            } catch (DBNotIntegrityException e) {
                throw new DataConstructException(e);
            }

            attachDatabase(db, builtInHelper, "BuiltIn");
            attachDatabase(db, liveHelper, "Live");

            // One view is made for each table in the contract, so every table name resolves to the
            // combined rows on this connection.
            for (Contract.DatabaseTable table : Contract.DatabaseTable.values()) {
                createTempView(db, table.tableName);
            }

            CursorUtils.runInTransaction(db, new Runnable() {
                @Override
                public void run() {
                    updateTemplatesAndPanels(db);
                }
            }, YMKDbTransaction.Source.CONSTRUCT_DATA);

        }

        /**
         * The built-in future is awaited before the live one; each child runs its own open when
         * its getDatabaseFuture is called.
         */
        void awaitChildHelpers() {
            FutureUtils.await(builtInHelper.getDatabaseFuture());
            FutureUtils.await(liveHelper.getDatabaseFuture());
        }

        /**
         * Runs the template preparation, then a rebuild if an update is pending or requested, then
         * the panel refresh after a migration, and finally the folder import when the live
         * database is new.
         */
        void updateTemplatesAndPanels(SQLiteDatabase db) {
            TemplateUtils.prepareTemplates(db);
            if (TemplateUtils.hasPendingTemplateUpdate() || TemplateUtils.isRebuildRequested()) {
                TemplateUtils.rebuildTemplates(db);
            }
            if (needsMigration) {
                refreshPanels(db);
            }
            // A freshly created or recreated live database gets the downloaded makeup folder
            // imported again.
            if (liveHelper.isNewCreate) {
                PanelDataCenter.importFromFolder(db, DownloadFolderHelper.getDownloadFolderPath() + "/makeup");
            }
        }

        /**
         * Rebuilds panels while keeping the user's custom colors that are still valid.
         */
        static void refreshPanels(SQLiteDatabase db) {
            // The custom entries are read before resetPanels, because they are re-inserted from
            // this list afterwards.
            List<PatternInfoDao.YmkLipstick> customs = PatternInfoDao.MakeupColorRepository.queryAll(db);

            PanelDataCenter.resetPanels(db);

            for (PatternInfoDao.YmkLipstick lipstick : customs) {
                // Only entries whose pattern is still found and whose palette still exists are
                // inserted again; the rest are dropped.
                if (PatternInfoDao.Query.get(db, lipstick.getPatternId()) != null && PatternInfoDao.exists(db, lipstick.getPaletteId())) {
                    PatternInfoDao.MakeupColorRepository.insert(db, lipstick);
                }
            }
        }

        /**
         * Unlike the base version, the open runs on AsyncTask's pool, so this returns at once with
         * a future that may still be pending. The first call starts the file migration and then
         * the open.
         */
        @Override
        public ListenableFuture<SQLiteDatabase> getDatabaseFuture() {
            synchronized (lock) {
                if (databaseTask == null) {
                    databaseTask = ListenableFutureTask.create(new Callable<SQLiteDatabase>() {
                        @Override
                        public SQLiteDatabase call() {
                            final DebugTrace.TraceSection initData = DebugTrace.begin("database.ymk.DatabaseOpenHelper", " - Database - DatabaseOpenHelper.Union.INSTANCE.initData");

                            // The files must be moved before the open, because the open attaches
                            // the live file and creates it if it is missing.
                            migrateLiveData2();
                            final SQLiteDatabase db = getWritableDatabase();

                            initData.close();
                            addDbStatus();

                            return db;
                        }

                        void migrateLiveData2() {
                            // Moves the old live database files to the new live database name.
                            File oldDbFile = getDatabaseFileByName("youmakeup.sqlite");
                            // Migration happens only when the old file exists and no live file
                            // exists yet, so it never overwrites live data.
                            needsMigration = oldDbFile.exists() && !liveHelper.getDatabaseFile().exists();

                            if (!needsMigration) {
                                return;
                            }

                            // The empty suffix comes last, so the journal, WAL and shared-memory
                            // files are moved before the main file.
                            List<String> suffixes = Arrays.asList("-journal", "-wal", "-shm", "");

                            try {
                                for (String suffix : suffixes) {
                                    // Each move renames the old name to the live name with the
                                    // same suffix, for example "youmakeup.sqlite-wal" to
                                    // "youcammakeup-live.sqlite-wal". A failed rename stops the
                                    // loop.
                                    if (!moveDatabaseFile("youmakeup.sqlite" + suffix, liveHelper.getDatabaseName() + suffix)) {
                                        throw new IOException();
                                    }
                                }
                                Log.verbose("database.ymk.DatabaseOpenHelper", "migrateLiveData() OK");
                            } catch (Throwable e) {
                                Log.warn("database.ymk.DatabaseOpenHelper", "migrateLiveData() fail", e);
                                // On failure, both the old and the new copies are deleted with
                                // every suffix, so the live helper starts from an empty new file
                                // instead of a half-moved one.
                                for (String suffix : suffixes) {
                                    getDatabaseFileByName("youmakeup.sqlite" + suffix).delete();
                                    getDatabaseFileByName(liveHelper.getDatabaseName() + suffix).delete();
                                }
                            }
                        }

                        boolean moveDatabaseFile(String oldName, String newName) {
                            File oldFile = getDatabaseFileByName(oldName);
                            // A missing old file counts as moved, so absent side files do not fail
                            // the migration.
                            return !oldFile.exists() || oldFile.renameTo(getDatabaseFileByName(newName));
                        }

                        File getDatabaseFileByName(String fileName) {
                            return Globals.getAppContext().getDatabasePath(fileName);
                        }
                    });

                    // Runs the open task on a background pool thread; callers wait on the returned
                    // future.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(databaseTask);
                }
                return databaseTask;
            }
        }

        /**
         * Exports both child files, since this database has no file of its own.
         */
        @Override
        public void exportToExternalStorage() {
            builtInHelper.exportToExternalStorage();
            liveHelper.exportToExternalStorage();
        }

        /**
         * Closes the children before this connection, which has their files attached.
         */
        @Override
        public void close() {
            builtInHelper.close();
            liveHelper.close();
            super.close();
        }

        /**
         * Only the live data is recreated. The live helper's cached future is cleared under its
         * own lock, so that helper opens again the next time its future is requested.
         */
        @Override
        public void markForRecreate() {
            liveHelper.markForRecreate();
            // Its finished open of the deleted files is dropped, so the next Union open opens Live anew.
            synchronized (liveHelper.lock) {
                liveHelper.databaseTask = null;
            }
        }

        /**
         * Logs the built-in and live diagnostics before the union's own.
         */
        @Override
        public void logDiagnostics() {
            builtInHelper.logDiagnostics();
            liveHelper.logDiagnostics();
            super.logDiagnostics();
        }

        /**
         * Exposes the live helper, for example to call markForRecreate on it or qualify writes for
         * it.
         */
        public DatabaseOpenHelper getLiveHelper() {
            return liveHelper;
        }
    }

    /**
     * Helper for the live file, which is created from the table contract and checked for integrity
     * on every open.
     */
    private static final class LiveDatabaseHelper extends DatabaseOpenHelper {
        static final String LIVE_DATABASE_FILE_NAME = "youcammakeup-live.sqlite";

        /**
         * One-shot test switch, active when the test configuration selects the live database.
         */
        private boolean forceIntegrityFailure = TestConfigHelper.getInstance().getTestDbIntegrity() == TestConfigHelper.DBIntegrity.LIVE;

        LiveDatabaseHelper(Context context) {
            super(context, LIVE_DATABASE_FILE_NAME, null);
        }

        /**
         * For each contract table, this creates the table and then each of its indexes.
         */
        @Override
        void createSchema(SQLiteDatabase db) {
            for (Contract.DatabaseTable schema : Contract.DatabaseTable.values()) {
                db.execSQL(schema.createTableCommand);

                for (String indexCommand : schema.createIndexCommand) {
                    db.execSQL(indexCommand);
                }
            }
        }

        /**
         * A failed open is handled by deleting the live files, so the retry creates an empty
         * schema and the union later imports the download folder again.
         */
        @Override
        void prepareStorage() {
            markForRecreate();
        }

        @Override
        void constructData(SQLiteDatabase db) {

        }

        /**
         * The integrity check runs after the base onOpen, so a failure is thrown from within the
         * open call and triggers the rebuild-and-retry.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // The flag is cleared before throwing, so only the first open fails; the retry then
            // succeeds.
            if (forceIntegrityFailure) {
                forceIntegrityFailure = false;
                throw new DBNotIntegrityException();
            }
            if (!db.isDatabaseIntegrityOk()) {
                throw new DBNotIntegrityException();
            }
        }

        @Override
        String getDisplayName() {
            return "Live";
        }
    }

    /**
     * Helper for the built-in file, which is copied from the app's assets, has no schema of its
     * own, and is checked for integrity on every open.
     */
    private static final class BuiltInDatabaseHelper extends DatabaseOpenHelper {
        static final String DATABASE_FILE_NAME = "youcammakeup.sqlite";

        private boolean forceIntegrityFailure = TestConfigHelper.getInstance().getTestDbIntegrity() == TestConfigHelper.DBIntegrity.BUILT_IN;

        BuiltInDatabaseHelper(Context context) {
            super(context, DATABASE_FILE_NAME, new DatabaseErrorHandler() {
                private final DatabaseErrorHandler defaultHandler = new DefaultDatabaseErrorHandler();

                @Override
                public void onCorruption(SQLiteDatabase db) {
                    // The default handler deals with the corrupted file first; the stored version
                    // is then zeroed and the asset copied again, so the file is replaced.
                    defaultHandler.onCorruption(db);
                    // Reinitialize the built-in database when the database file is corrupted.
                    QuickLaunchPreferenceHelper.setBuiltInDatabaseVersion(0);
                    importBuiltIn();
                }
            });
        }

        /**
         * Every call first checks the file on the calling thread, copying or re-copying the asset
         * when needed, and then chains to the cached open of the base class.
         */
        @Override
        public ListenableFuture<SQLiteDatabase> getDatabaseFuture() {
            final ListenableFuture<Void> prepareBuiltIn = ListenableFutureTask.create(new Callable<Void>() {
                @Override
                public Void call() {
                    // An existing, current file is kept unless a template update is pending. In
                    // that case it is deleted and copied again from the assets.
                    if (getDatabaseFile().exists() && !needsRebuild()) {
                        if (TemplateUtils.hasPendingTemplateUpdate()) {
                            // The files are deleted and copied again, so the following open finds
                            // the built-in tables.
                            prepareStorage();
                        }
                    } else {
                        importBuiltIn();
                    }
                    return null;
                }
            });
            ((ListenableFutureTask<Void>) prepareBuiltIn).run();

            // The open is chained after the preparation future, so the file is in place before the
            // open; the base future is still created only once.
            return FutureChain.from(prepareBuiltIn).thenAsync(new AsyncFunction<Void, SQLiteDatabase>() {
                @Override
                public ListenableFuture<SQLiteDatabase> apply(Void input) throws Exception {
                    return BuiltInDatabaseHelper.super.getDatabaseFuture();
                }
            });
        }

        /**
         * Replaces the built-in files with a fresh copy of the asset.
         */
        static void importBuiltIn() {
            copyBuiltInFile();
        }

        /**
         * Zeroing the stored version makes needsRebuild true, so the next future request copies
         * the asset again.
         */
        @Override
        public void markForRecreate() {
            super.markForRecreate();
            QuickLaunchPreferenceHelper.setBuiltInDatabaseVersion(0);
        }

        @Override
        void createSchema(SQLiteDatabase db) {
            // no tables
        }

        /**
         * Deletes the files and zeroes the version, then copies the asset at once, so the retry
         * opens a complete file.
         */
        @Override
        void prepareStorage() {
            markForRecreate();
            copyBuiltInFile();
        }

        /**
         * Copies the built-in database from the assets.
         */
        private static void copyBuiltInFile() {
            File file = Globals.getAppContext().getDatabasePath(DATABASE_FILE_NAME);
            InputStream is = null;
            FileOutputStream os = null;

            deleteDatabaseFiles(file);
            file.getParentFile().mkdirs(); // make sure that the parent is created.

            Log.info("database.ymk.DatabaseOpenHelper", "importBuiltinDatabaseFile Target: " + file.getPath());

            // strip the "assets://" scheme
            String sourcePath = "assets://makeup/".substring(9) + DATABASE_FILE_NAME;

            try {
                is = AssetHelper.open(Globals.getAppContext(), sourcePath);
                os = new FileOutputStream(file);

                FileUtils2.copy(is, os);
                // The stored version is written only after the copy succeeds; a failed copy leaves
                // the version unchanged and the error is rethrown unchecked.
                QuickLaunchPreferenceHelper.setBuiltInDatabaseVersion(TemplateConsts.parseVersion("54900"));
            } catch (Throwable e) {
                throw ExceptionUtils.propagate(e);
            } finally {
                IO.close(is, os);
            }
            Log.info("database.ymk.DatabaseOpenHelper", "copy default database successfully!");
        }

        @Override
        void constructData(SQLiteDatabase db) {
        }

        /**
         * Same integrity rule as the live helper: the test switch fails once, and an integrity
         * failure makes the retry re-copy the asset.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (forceIntegrityFailure) {
                forceIntegrityFailure = false;
                throw new DBNotIntegrityException();
            }
            if (!db.isDatabaseIntegrityOk()) {
                throw new DBNotIntegrityException();
            }
        }

        @Override
        String getDisplayName() {
            return "BuiltIn";
        }
    }

    /**
     * Base for the failures raised here. As SQLiteExceptions they pass through code that catches
     * database errors, and each one runs its run method on the main thread.
     */
    private abstract static class DBException extends SQLiteException implements Runnable {
        DBException(String error) {
            super(error);
            // Creating the exception posts it to the main looper, so run is called later even if
            // the exception is caught and dropped.
            new Handler(Looper.getMainLooper()).post(this);
        }

        DBException(String error, Throwable cause) {
            super(error, cause);
            new Handler(Looper.getMainLooper()).post(this);
        }
    }

    /**
     * Thrown when a child file fails the integrity check; its main-thread task does nothing.
     */
    private static class DBNotIntegrityException extends DBException {
        DBNotIntegrityException() {
            super("Database isn't integrity!");
        }

        @Override
        public void run() {

        }
    }

    /**
     * Wraps a failed upgrade, or the forced test failure.
     */
    private static class DBUpgradeException extends DBException {
        DBUpgradeException(Throwable cause) {
            super("Database table upgrade failed!", cause);
        }

        @Override
        public void run() {
            // The message is shown only while the test setting for upgrade failures is on.
            if (TestConfigHelper.getInstance().isTestUpgradeFailed()) {
                MessageNotifier.show("Database table upgrade failed!");
            }
        }
    }

    /**
     * Wraps a failure while building data after an open, and always shows its message on the main
     * thread.
     */
    private static class DataConstructException extends DBException {
        private final String message;

        DataConstructException(Throwable cause) {
            super("Database data construct failed!", cause);

            // The message mentions integrity only when the cause is a DBNotIntegrityException.
            if (cause instanceof DBNotIntegrityException) {
                message = "Database data construct failed! Database isn't integrity!";
            } else {
                message = "Database data construct failed!";
            }
        }

        @Override
        public void run() {
            MessageNotifier.show(message);
        }
    }
}
