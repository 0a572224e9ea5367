package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;

import java.util.List;

/** The SKUs saved on the device, by language (owner), and the step that saves a downloaded one. */
final class SkuCacheRegistry {
    static final SkuCacheRegistry INSTANCE = new SkuCacheRegistry();

    private SkuCacheRegistry() {
    }

    List<String> getLanguages() {
        return SkuCacheDao.getOwners(YmkDatabase.getReadableDatabase());
    }

    /** Saves a downloaded SKU's metadata for its language, replacing an older row. */
    static final class SkuParseTask {
        private final SkuMetadata metadata;
        private final String language;

        SkuParseTask(SkuMetadata metadata, String language) {
            this.metadata = metadata;
            this.language = language;
        }

        void execute() {
            SkuCacheDao.SkuCacheMarker.insert(YmkDatabase.getWritableDatabase(), metadata, language, null, "DOWNLOAD");
        }
    }
}
