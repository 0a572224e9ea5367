// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public class SkuBeautyMode {
    public enum FeatureMode {
        ;
        public static com.pf.ymk.model.SkuBeautyMode.FeatureMode of(com.pf.ymk.model.SkuBeautyMode.FeatureType a0, com.pf.ymk.model.ItemSubType a1) { return null; }
        public com.pf.ymk.model.SkuBeautyMode.FeatureMode.ActionButtonColor getActionButtonColor() { return null; }
        public java.lang.String getGuid() { return null; }
        public enum ActionButtonColor {
            RED,
            GREEN,
            NO_BG,
            UNDEFINED,
            ;
        }
    }
    public enum FeatureType {
        UNDEFINED,
        ;
    }
}
