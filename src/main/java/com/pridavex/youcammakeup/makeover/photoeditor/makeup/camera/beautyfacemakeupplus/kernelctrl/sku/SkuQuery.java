package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

public class SkuQuery {
    public boolean includeMakeupCollection;
    public String includeNonDeletedSkus;
    public Object subTypes;
    public String supportedModes;
    public String type;
    public String useOnlyWhiteListSkus;
    public String whiteList;
    public static class Builder {
    }
    public static class SkuQueryBuilder {
        public Object featureType(String p0) { return null; }
    }
}
