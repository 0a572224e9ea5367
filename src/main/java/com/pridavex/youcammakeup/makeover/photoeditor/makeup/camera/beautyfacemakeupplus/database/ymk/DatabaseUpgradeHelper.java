package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

import android.database.sqlite.SQLiteDatabase;

import com.pf.ymk.template.Contract;

import java.util.Collections;
import java.util.List;

/**
 * The schema steps a database goes through when it is opened by a newer app version, each for the
 * version that needs it, in order.
 */
final class DatabaseUpgradeHelper {
    private DatabaseUpgradeHelper() {
    }

    /** One schema change, applied when upgrading past its version. */
    interface UpgradeStep {
        int getVersion();

        void apply(SQLiteDatabase db);
    }

    static List<UpgradeStep> getUpgradeSteps() {
        return STEPS;
    }

    /** Version 1.24: every table and index of the schema exists (the ones it added are created). */
    private static final List<UpgradeStep> STEPS = Collections.<UpgradeStep>singletonList(new UpgradeStep() {
        @Override
        public int getVersion() {
            return DatabaseOpenHelper.combineVersion(1, 24);
        }

        @Override
        public void apply(SQLiteDatabase db) {
            for (Contract.DatabaseTable table : Contract.DatabaseTable.values()) {
                db.execSQL(table.createTableCommand);
                for (String indexCommand : table.createIndexCommand) {
                    db.execSQL(indexCommand);
                }
            }
        }
    });
}
