/*
 * Lists the languages that hold cached SKUs and, through SkuParseTask, writes a downloaded SKU
 * into the database. execute first stores the metadata row through SkuCacheDao with download type
 * "DOWNLOAD". It then writes a PaletteInfo row for each item and relinks that palette to its
 * pattern in PatternPaletteInfo. Each palette's DOWNLOAD links are deleted before being written
 * again.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;

import java.util.List;

/** The SKUs saved on the device, by language (owner), and the step that saves a downloaded one. */
final class SkuCacheRegistry {
    /**
     * The single shared instance; the private constructor prevents any other.
     */
    static final SkuCacheRegistry INSTANCE = new SkuCacheRegistry();

    private SkuCacheRegistry() {
    }

    List<String> getLanguages() {
        // Reads the distinct owners of the SkuCache table, which can include "" for SKUs saved
        // without a language.
        return SkuCacheDao.getOwners(YmkDatabase.getReadableDatabase());
    }

    /**
     * Saves a downloaded SKU's metadata for its language, replacing an older row, and its items as
     * the SKU's palettes, each with the colour its metadata lists for it (paletteColors).
     */
    static final class SkuParseTask {
        private final SkuMetadata metadata;
        private final String language;

        SkuParseTask(SkuMetadata metadata, String language) {
            this.metadata = metadata;
            this.language = language;
        }

        void execute() {
            // The null JSON makes the row store metadata.toJson() plus the download type.
            // CONFLICT_REPLACE overwrites a previous version of the row and resets its deleted
            // mark and auto-apply flag.
            SkuCacheDao.SkuCacheMarker.insert(YmkDatabase.getWritableDatabase(), metadata, language, null, "DOWNLOAD");
            SQLiteDatabase db = YmkDatabase.getWritableDatabase();
            for (SkuMetadata.Item item : metadata.getItems()) {
                ContentValues palette = new ContentValues();
                palette.put("GUID", item.getGuid());
                palette.put("Name", item.getName());
                // Each palette is stored with a colour number of 1 and with the feature type
                // derived from the SKU's type.
                palette.put("ColorNumber", 1);
                palette.put("SkuGUID", metadata.getGuid());
                palette.put("FeatureType", SkuTemplateUtils.toFeatureType(metadata.getType()).toString());
                db.insertWithOnConflict(DatabaseOpenHelper.qualifyTableName(db, "PaletteInfo"), null, palette, SQLiteDatabase.CONFLICT_REPLACE);
                String links = DatabaseOpenHelper.qualifyTableName(db, "PatternPaletteInfo");
                // Deleting only this palette's DOWNLOAD links before the insert keeps one such
                // link per palette when a SKU is saved again. Links of other source types are left
                // untouched.
                db.delete(links, "PaletteGUID=? AND SourceType=?", new String[]{item.getGuid(), YMKPrimitiveData.SourceType.DOWNLOAD.name()});
                ContentValues link = new ContentValues();
                link.put("PatternGUID", item.getCombinationGuid());
                link.put("PaletteGUID", item.getGuid());
                // Takes the colour id that the metadata's paletteColors map lists for this item's
                // guid.
                link.put("ColorId", metadata.paletteColors().get(item.getGuid()));
                link.put("SourceType", YMKPrimitiveData.SourceType.DOWNLOAD.name());
                db.insert(links, null, link);
            }
        }
    }
}
