package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pf.ymk.model.ItemSubType;

import java.util.Collection;
import java.util.Collections;

/**
 * Which SKUs a query asks for: the feature type, its sub types, the modes, and how the white list
 * and deleted SKUs count.
 */
public class SkuQuery {
    public boolean includeMakeupCollection;
    public boolean includeNonDeletedSkus;
    public Collection<ItemSubType> subTypes = Collections.emptyList();
    public Collection<SupportedMode> supportedModes = SupportedMode.DEFAULT_MODES;
    public String type;
    public boolean useOnlyWhiteListSkus;
    public Collection<String> whiteList = Collections.emptyList();

    @Override
    public String toString() {
        return "SkuQuery{type=" + type + ", subTypes=" + subTypes + ", modes=" + supportedModes + "}";
    }

    public static class Builder {
        private final SkuQuery query = new SkuQuery();

        public Builder featureType(String type) {
            query.type = type;
            return this;
        }

        public Builder subTypes(Collection<ItemSubType> subTypes) {
            query.subTypes = subTypes == null ? Collections.<ItemSubType>emptyList() : subTypes;
            return this;
        }

        public Builder supportedModes(Collection<SupportedMode> modes) {
            query.supportedModes = modes == null ? SupportedMode.DEFAULT_MODES : modes;
            return this;
        }

        public Builder whiteList(Collection<String> whiteList) {
            query.whiteList = whiteList == null ? Collections.<String>emptyList() : whiteList;
            return this;
        }

        /** SKUs the server marked deleted still count (while a white list names them). */
        public Builder nonDeleted(boolean include) {
            query.includeNonDeletedSkus = include;
            return this;
        }

        public Builder allowNonDeleted(boolean include) {
            return nonDeleted(include);
        }

        /** Only white-listed SKUs count. */
        public Builder whiteListEnabled(boolean enabled) {
            query.useOnlyWhiteListSkus = enabled;
            return this;
        }

        public Builder includeMakeupCollection(boolean include) {
            query.includeMakeupCollection = include;
            return this;
        }

        public SkuQuery build() {
            return query;
        }
    }

    /** The same builder under its longer name. */
    public static class SkuQueryBuilder extends Builder {
    }
}
