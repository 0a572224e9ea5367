// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public class YMKFeatures {
    public static com.pf.ymk.model.YMKFeatures.EventFeature getEventFeature(com.pf.ymk.model.BeautyMode a0, com.pf.ymk.model.ItemSubType a1) { return null; }
    public enum EventFeature {
        ;
        public java.lang.String getFeatureName() { return null; }
        public java.lang.String getFeatureValue() { return null; }
        public java.lang.String getEventName() { return null; }
        public java.lang.String getName() { return null; }
    }
}
