package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

public class SkuQuery {
    public boolean includeMakeupCollection;
    public boolean includeNonDeletedSkus;
    public java.util.Collection<com.pf.ymk.model.ItemSubType> subTypes = java.util.Collections.emptyList();
    public String supportedModes;
    public String type;
    public boolean useOnlyWhiteListSkus;
    public java.util.Collection<String> whiteList = java.util.Collections.emptyList();
    public static class Builder {
    }
    public static class SkuQueryBuilder {
        public Object featureType(String p0) { return null; }
    }
}
