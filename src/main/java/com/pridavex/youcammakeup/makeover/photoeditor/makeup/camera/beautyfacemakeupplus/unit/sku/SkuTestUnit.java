/*
 * Builds a dialog with a toggle saved to preferences and two actions that back up and restore SKU
 * data in a fixed folder under the config root. Each action opens a session on the hosting
 * activity. It then runs the file work as a ListenableFutureTask on AsyncTask's thread pool, and
 * on success it shows a toast and closes the session. Backup exports the database and copies the
 * downloaded sku folder. Restore closes the database and marks it for recreation, copies the saved
 * file back, waits for the database future, then replaces the sku folder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BaseConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.PreferenceStore;
import com.pf.common.utility.ToastUtils;

import java.io.File;
import java.util.concurrent.Callable;

import ui.dialogs.BaseDialog;

public class SkuTestUnit {
    // Static /////////////////////////////////////////////////////////////////////////////////////
    private static final PreferenceStore prefs = new PreferenceStore("SkuTestUnit");

    /**
     * Backup and restore both use this path, so restore reads what backup wrote.
     */
    private static final String backupDir = BaseConfigHelper.ROOT_FOLDER_PATH + "sku_backup/";

    static String getBackupDir() {
        return backupDir;
    }

    // Inner Classes //////////////////////////////////////////////////////////////////////////////
    public static class SkuTestDialog extends BaseDialog {
        public SkuTestDialog(Activity context) {
            super(context, R.layout.layout_sku_test_unit);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initViews();
        }

        @SuppressLint("SetTextI18n")
        private void initViews() {
            findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // SKU INFO
            View skuInfo = findViewById(R.id.uiSkuInfo);
            {
                TextView title = (TextView) skuInfo.findViewById(R.id.name);
                title.setText("Show Sku Information");

                // Each change is saved at once under KEY_ENABLE_SKU_INFO.
                CompoundButton toggle = (CompoundButton) skuInfo.findViewById(R.id.btnActive);
                toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.putBoolean("KEY_ENABLE_SKU_INFO", isChecked);
                    }
                });
            }

            // BACKUP SKU
            View skuBackup = findViewById(R.id.backupSku);
            {
                TextView tv = (TextView) skuBackup.findViewById(R.id.description);
                tv.setText("Backup Sku Data To SD card");
                skuBackup.setOnClickListener(backupListener);
            }

            // RESTORE SKU
            View skuRestore = findViewById(R.id.restoreSku);
            {
                TextView tv = (TextView) skuRestore.findViewById(R.id.description);
                tv.setText("Restore Sku Data From SD card");
                skuRestore.setOnClickListener(restoreListener);
            }
        }

        private final View.OnClickListener backupListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is opened on the click thread before the task starts, and it is
                // closed in onBackupDone once the backup succeeds.
                final Session session = ((BaseFragmentActivity) getActivity()).openSession();

                // call ignores backupSkuData's result and returns null.
                ListenableFutureTask task = ListenableFutureTask.create(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        backupSkuData();
                        return null;
                    }

                    public Void backupSkuData() throws Exception {
                        File backupDir = new File(getBackupDir());
                        // Deletes any earlier backup so its files cannot mix with the new ones,
                        // then mkdirs recreates the folder empty.
                        FileUtils2.delete(backupDir);
                        backupDir.mkdirs();

                        // exportDatabase is called on the helper returned by logTableStatus and
                        // writes the database into backupDir.
                        DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE.logTableStatus().exportDatabase(backupDir);

                        // The download folder's sku directory is copied to backupDir/sku, the path
                        // restore copies back from.
                        File skuDir = new File(DownloadFolderHelper.getDownloadFolder(), "sku");
                        FileUtils2.copy(skuDir, new File(backupDir, "sku"));
                        return null;
                    }
                });
                FutureCallback2<Void> onBackupDone = new FutureCallback2<Void>() {
                    @Override
                    public void onSuccess(Void unusedArgument) {
                        ToastUtils.show("back sku data to sd card");
                        session.close();
                    }
                };

                FutureUtils.addCallback(task, onBackupDone);
                // Runs the task on AsyncTask's shared pool, and onBackupDone is called when it
                // succeeds.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            }
        };

        private final View.OnClickListener restoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with backup, this session is closed in onRestoreDone after the restore
                // succeeds.
                final Session session = ((BaseFragmentActivity) getActivity()).openSession();

                ListenableFutureTask task = ListenableFutureTask.create(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        restoreSkuData();
                        return null;
                    }

                    public Void restoreSkuData() throws Exception {
                        File backupDir = new File(getBackupDir());

                        DatabaseOpenHelper databaseHelper;

                        databaseHelper = DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE.logTableStatus();
                        // The order matters: the open database is closed and marked for recreation
                        // before its file is overwritten. getDatabaseFuture().get() then blocks
                        // this worker thread until the helper's database future completes.
                        databaseHelper.close();
                        databaseHelper.markForRecreate();
                        // Copies the backup file with the database's name into the app's database
                        // path for that same name.
                        FileUtils2.copy(new File(backupDir, databaseHelper.getDatabaseName()), Globals.getInstance().getDatabasePath(databaseHelper.getDatabaseName()));
                        databaseHelper.getDatabaseFuture().get();

                        File skuDir = new File(DownloadFolderHelper.getDownloadFolder(), "sku");
                        // The current sku folder is deleted first, so files that are not in the
                        // backup do not remain after the copy.
                        FileUtils2.delete(skuDir);
                        FileUtils2.copy(new File(backupDir, "sku"), skuDir);
                        return null;
                    }
                });
                FutureCallback2<Void> onRestoreDone = new FutureCallback2<Void>() {
                    @Override
                    public void onSuccess(Void unusedArgument) {
                        ToastUtils.show("restore sku data from sd card");
                        session.close();
                    }
                };
                FutureUtils.addCallback(task, onRestoreDone);
                // Runs the restore on AsyncTask's shared pool, and onRestoreDone is called when it
                // succeeds.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);

            }
        };
    }
}
