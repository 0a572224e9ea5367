package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pf.common.utility.FileUtils2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;

import java.io.File;
import java.net.URI;

/**
 * What a downloaded SKU needs on the device: its brand files (DFP zip), its config (content zip)
 * and its resources (image zip), each unpacked in its own folder.
 */
final class SkuConditions {
    private SkuConditions() {
    }

    interface Condition {
        /** The SKU has this part at all. */
        boolean isApplicable();

        /** The part is on the device. */
        boolean isSatisfied();

        /** The part is on the device and can be used (parsed) now. */
        boolean isActive();

        /** Clears what is left of a part that does not match, so it is fetched again. */
        void apply();
    }

    private static class FolderCondition implements Condition {
        private final URI uri;
        private final File folder;

        FolderCondition(SkuMetadata metadata, SkuDownloader.DownloadType type, String skuBrandId, URI uri) {
            this.uri = uri;
            this.folder = new File(SkuDownloader.getFolderPath(metadata, type, skuBrandId));
        }

        @Override
        public boolean isApplicable() {
            return uri != null && uri.getHost() != null;
        }

        @Override
        public boolean isSatisfied() {
            return folder.exists();
        }

        @Override
        public boolean isActive() {
            return isSatisfied();
        }

        @Override
        public void apply() {
            FileUtils2.delete(folder);
        }
    }

    static final class LocalFileCondition extends FolderCondition {
        LocalFileCondition(SkuMetadata metadata, String skuBrandId) {
            super(metadata, SkuDownloader.DownloadType.DFP_ZIP, skuBrandId, metadata.getDfpZipUri());
        }
    }

    static final class ConfigCondition extends FolderCondition {
        ConfigCondition(SkuMetadata metadata) {
            super(metadata, SkuDownloader.DownloadType.CONTENT_ZIP, null, metadata.getContentZipUri());
        }
    }

    static final class ResourceCondition extends FolderCondition {
        ResourceCondition(SkuMetadata metadata, String skuBrandId) {
            super(metadata, SkuDownloader.DownloadType.IMAGE_ZIP, skuBrandId, metadata.getImageZipUri());
        }
    }
}
