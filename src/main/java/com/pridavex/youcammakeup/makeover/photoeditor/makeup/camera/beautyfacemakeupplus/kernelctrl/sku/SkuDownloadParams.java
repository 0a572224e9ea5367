/*
 * Holds the settings for one SKU download, built through Builder and copied by withUserId. Each
 * instance gets a new instanceId and reads the app language and default-locale country when it is
 * constructed. The Builder's descriptive setters such as setCheckUpdate or setSource only forward
 * to the lettered flags, userId or requestType.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.IdGenerator;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.LocaleUtils;

public class SkuDownloadParams {

    /**
     * Generated per instance, so a copy made by withUserId gets a new id; GenericSkuFlow passes it
     * to SkuRequestTask.newRequest.
     */
    final String instanceId = IdGenerator.newId();

    final boolean flagA;

    final boolean flagE;

    final boolean flagB;

    final boolean flagC;

    final boolean flagD;

    final NetworkTaskManager.TaskPriority priority;

    final String userId;

    final String requestType;

    final boolean flagF;

    /** The SKU language the cache is keyed on (the user id), and the app language at request time. */
    final String language;
    final String requestLanguage;
    /**
     * Read when the object is constructed, so a later locale change does not alter existing
     * params.
     */
    final String country = java.util.Locale.getDefault().getCountry();
    final boolean ignoreOutOfDate;
    /**
     * These five are the same in every instance, false and null, since neither the constructor nor
     * Builder sets them.
     */
    final boolean useFeaturePackIds = false;
    final java.util.Collection<String> brandIds = null;
    final java.util.Collection<String> vendorIds = null;
    final java.util.Collection<String> skuTypes = null;
    final java.util.Collection<String> itemSubTypes = null;

    private SkuDownloadParams(final Builder builder) {
        this.flagA = builder.flagA;
        this.flagB = builder.flagB;
        this.flagC = builder.flagC;
        this.flagD = builder.flagD;
        this.flagE = builder.flagE;
        this.priority = builder.priority;
        this.flagF = builder.flagF;
        this.userId = builder.userId;
        this.requestType = builder.requestType;
        // language always equals userId, because setLanguage and setUserId write the same builder
        // field.
        this.language = builder.userId;
        // Taken at build time, unlike the builder's userId default, which is taken when the
        // Builder is created.
        this.requestLanguage = LocaleUtils.getLanguage();
        this.ignoreOutOfDate = builder.ignoreOutOfDate;
    }

    /**
     * Carries over flags A to E, priority and requestType; flagF and ignoreOutOfDate fall back to
     * false, and instanceId, requestLanguage and country are taken anew.
     */
    static SkuDownloadParams withUserId(final SkuDownloadParams params, final String userId) {
        return new SkuDownloadParams.Builder()
                .setFlagA(params.flagA)
                .setFlagB(params.flagB)
                .setFlagC(params.flagC)
                .setFlagD(params.flagD)
                .setPriority(params.priority)
                .setFlagE(params.flagE)
                .setUserId(userId)
                .setRequestType(params.requestType)
                .build();
    }

    public static final class Builder {
        private boolean flagA;

        private boolean flagB;

        /**
         * The only builder flag that starts true.
         */
        private boolean flagC = true;

        private boolean flagD;

        private boolean flagE;

        private boolean flagF;

        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;

        /**
         * Evaluated when the Builder is created; setLanguage, setUserId and setUserIdProvider all
         * overwrite it, and the last call wins.
         */
        private String userId = LocaleUtils.getLanguage();

        /**
         * setSource replaces this default through setRequestType.
         */
        private String requestType = "DOWNLOAD";

        private boolean ignoreOutOfDate;

        /** Re-checks SKUs already downloaded for a newer version. */
        public Builder setCheckUpdate(final boolean checkUpdate) {
            return setFlagA(checkUpdate);
        }

        public Builder setFromDeeplink(final boolean fromDeeplink) {
            return setFlagB(fromDeeplink);
        }

        /** Downloads the SKU images too (the default). */
        public Builder setDownloadImages(final boolean downloadImages) {
            return setFlagC(downloadImages);
        }

        public Builder setForceDownload(final boolean forceDownload) {
            return setFlagD(forceDownload);
        }

        public Builder setIncludeLogo(final boolean includeLogo) {
            return setFlagE(includeLogo);
        }

        public Builder setUpdateDatabase(final boolean updateDatabase) {
            return setFlagF(updateDatabase);
        }

        /** Keeps SKUs the server marks out of date instead of dropping them. */
        public Builder setIgnoreStatus(final boolean ignoreStatus) {
            this.ignoreOutOfDate = ignoreStatus;
            return this;
        }

        public Builder setLanguage(String language) {
            return setUserId(language);
        }

        public Builder setUserIdProvider(com.pf.common.utility.UserIdProvider provider) {
            // provider.get() is called once, here; the builder keeps the returned string, not the
            // provider.
            return setUserId(provider.get());
        }

        public Builder setSource(String source) {
            return setRequestType(source);
        }

        public Builder setFlagA(final boolean flagA) {
            this.flagA = flagA;
            return this;
        }

        public Builder setFlagB(final boolean flagB) {
            this.flagB = flagB;
            return this;
        }

        public Builder setFlagC(final boolean flagC) {
            this.flagC = flagC;
            return this;
        }

        public Builder setFlagD(final boolean flagD) {
            this.flagD = flagD;
            return this;
        }

        public Builder setPriority(final NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setFlagE(final boolean flagE) {
            this.flagE = flagE;
            return this;
        }

        public Builder setFlagF(final boolean flagF) {
            this.flagF = flagF;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public SkuDownloadParams build() {
            return new SkuDownloadParams(this);
        }
    }
}
